// Stands in for the afinal4listview SwipeMenuCreator: fills a row's swipe menu.
package com.example.afinal4listview;

import com.example.afinal4listview.SwipeMenu;

public interface SwipeMenuCreator {
	public void create(SwipeMenu menu);
}
