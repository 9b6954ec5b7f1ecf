/*
 * Shows one equal-width tab per page of a ViewPager inside a horizontally scrollable row.
 * setViewPager builds the tabs from the adapter's page titles. It then wires taps to change the
 * pager's page and page changes to call selectTab. selectTab recolors the tabs, remembers the
 * position for onDraw's underline and reports the position to an optional Handler. setViewPager
 * must be called before any tab exists; setTextSize and setHandler may come before or after it.
 */
package com.zennelio.decoration.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签条：标签取自ViewPager适配器的页标题，当前页的标签带下划线，点击标签选中该页
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int INDICATOR_COLOR = 0xFF1E88E5;

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private Handler mHandler;
	private Paint mPaint = new Paint();
	private int mCurrentPosition;
	private int mIndicatorHeight;
	private float mTextSize;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport stretches the tab row to the strip's width when the tabs are narrower, so
		// the weights below share the full width.
		setFillViewport(true);
		// Without this the ViewGroup skips onDraw and the underline would never appear.
		setWillNotDraw(false);
		mPaint.setColor(INDICATOR_COLOR);
		// 3 dp converted to whole pixels; at density 2.0 the underline is 6 pixels high.
		mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics());
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Clears earlier tabs so that a second call rebuilds the row from the new adapter.
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy of the index for the click listener to capture.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row, whatever its title
			// length.
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Marks the pager's current page right away, since no page-change event fires for it.
		selectTab(pager.getCurrentItem());
	}

	/** 字号，单位像素 */
	public void setTextSize(int textSizePx) {
		// Stored for tabs built later and applied now to the tabs already shown.
		mTextSize = textSizePx;
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			((TextView) mTabsContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		}
	}

	/** 选中的页以 arg1 发给该Handler */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Selects one tab: its text turns the indicator color and the others dark gray. invalidate
	 * moves the underline. A message with what 0 and arg1 = position goes to the Handler if one is
	 * set.
	 */
	private void selectTab(int position) {
		mCurrentPosition = position;
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? INDICATOR_COLOR : Color.DKGRAY);
		}
		invalidate();
		if (mHandler != null) {
			mHandler.obtainMessage(0, position, 0).sendToTarget();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// getChildAt gives null for a position outside the row, for example before any tabs exist,
		// and then no underline is drawn.
		View tab = mTabsContainer.getChildAt(mCurrentPosition);
		if (tab != null) {
			// The underline spans the selected tab's left and right edges and sits on the strip's
			// bottom edge.
			canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mPaint);
		}
	}
}
