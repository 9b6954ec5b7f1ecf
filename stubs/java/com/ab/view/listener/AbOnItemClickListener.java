// Stands in for AndBase's AbOnItemClickListener: a tap on an item.
package com.ab.view.listener;

public interface AbOnItemClickListener {

	void onClick(int position);
}
