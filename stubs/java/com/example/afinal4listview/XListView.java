// Stands in for the afinal4listview XListView: a swipe-menu list with pull-to-refresh header and load-more footer.
package com.example.afinal4listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XListView extends SwipeMenuListView {

	/** pull distance that refreshes or loads, and the refreshing header's height */
	private final int mReadyHeight;
	private final TextView mHeader;
	private final TextView mFooter;
	private IXListViewListener mListener;
	private boolean mPullRefresh = true;
	private boolean mPullLoad = true;
	private boolean mRefreshing;
	private boolean mLoading;
	/** 1: pulling the header down, -1: pulling the footer up, 0: no pull */
	private int mPull;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mReadyHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mHeader = addRow(true, "下拉刷新");
		setHeaderHeight(0);
		mFooter = addRow(false, "查看更多");
		mFooter.setOnClickListener(v -> startLoadMore());
	}

	private TextView addRow(boolean header, String text) {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		LinearLayout row = new LinearLayout(getContext());
		row.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mReadyHeight));
		if (header) {
			addHeaderView(row, null, false);
		} else {
			addFooterView(row, null, false);
		}
		return view;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeader.setLayoutParams(lp);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
		mHeader.setText("下拉刷新");
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText("查看更多");
	}

	private void startRefresh() {
		mRefreshing = true;
		setHeaderHeight(mReadyHeight);
		mHeader.setText("正在刷新...");
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mLoading || !mPullLoad) {
			return;
		}
		mLoading = true;
		mFooter.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/** A vertical drag at the top pulls the header down, at the bottom the footer up (at half the finger's speed). */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		float dy = (ev.getY() - mDownY) / 2;
		if (action == MotionEvent.ACTION_DOWN) {
			mPull = 0;
		} else if (action == MotionEvent.ACTION_MOVE && mPull == 0 && !mSwiping && Math.abs(dy * 2) > mTouchSlop
				&& Math.abs(dy * 2) > Math.abs(ev.getX() - mDownX)) {
			if (dy > 0 && mPullRefresh && !mRefreshing && !canScrollList(-1)) {
				mPull = 1;
			} else if (dy < 0 && mPullLoad && !mLoading && !canScrollList(1)) {
				mPull = -1;
			}
			if (mPull != 0) {
				cancelTouch(ev);
			}
		}
		if (mPull == 0) {
			return super.dispatchTouchEvent(ev);
		}
		boolean ready = Math.abs(dy) > mReadyHeight;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (mPull == 1 && ready && action == MotionEvent.ACTION_UP) {
				startRefresh();
			} else if (mPull == 1) {
				stopRefresh();
			} else if (ready && action == MotionEvent.ACTION_UP) {
				startLoadMore();
			} else {
				mFooter.setText("查看更多");
			}
			mPull = 0;
		} else if (mPull == 1) {
			setHeaderHeight((int) dy);
			mHeader.setText(ready ? "松开刷新数据" : "下拉刷新");
		} else {
			mFooter.setText(ready ? "松开载入更多" : "查看更多");
		}
		return true;
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
