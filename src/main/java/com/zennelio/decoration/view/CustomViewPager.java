/*
 * A ViewPager subclass with only the layout constructor; it adds no behavior of its own.
 */
package com.zennelio.decoration.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 节点详情页的 ViewPager
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
