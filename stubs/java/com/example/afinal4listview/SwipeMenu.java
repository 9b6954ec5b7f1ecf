// Stands in for the afinal4listview SwipeMenu: the items of a row's swipe menu.
package com.example.afinal4listview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}
}
