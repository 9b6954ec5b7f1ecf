package com.zennelio.decoration.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 标签条 (skeleton: to be completed)
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager) {
	}

	public void setTextSize(int textSizePx) {
	}

	public void setHandler(Handler handler) {
	}
}
