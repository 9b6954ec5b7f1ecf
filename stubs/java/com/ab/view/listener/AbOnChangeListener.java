// Stands in for AndBase's AbOnChangeListener: a page change.
package com.ab.view.listener;

public interface AbOnChangeListener {

	void onChange(int position);
}
