// Stands in for AndBase's AbOnItemClickListener: a tap on an item.
package com.ab.view.listener;

public interface AbOnItemClickListener {
	public void onClick(int position);
}
