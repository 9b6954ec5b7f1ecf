// Stands in for the afinal4listview SwipeMenuCreator: fills a row's swipe menu.
package com.example.afinal4listview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
