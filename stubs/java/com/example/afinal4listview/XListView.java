// Stands in for the afinal4listview XListView: a swipe-menu list with pull-to-refresh header and load-more footer.
package com.example.afinal4listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.example.afinal4listview.SwipeMenuListView;

public class XListView
extends SwipeMenuListView {
	private final int mReadyHeight;
	private final TextView mHeader;
	private final TextView mFooter;
	private IXListViewListener mListener;
	private boolean mPullRefresh = true;
	private boolean mPullLoad = true;
	private boolean mRefreshing;
	private boolean mLoading;
	private int mPull;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mReadyHeight = (int)(50.0f * this.getResources().getDisplayMetrics().density);
		this.mHeader = this.addRow(true, "\u4e0b\u62c9\u5237\u65b0");
		this.setHeaderHeight(0);
		this.mFooter = this.addRow(false, "\u67e5\u770b\u66f4\u591a");
		this.mFooter.setOnClickListener(v -> this.startLoadMore());
	}

	private TextView addRow(boolean header, String text) {
		TextView view = new TextView(this.getContext());
		view.setGravity(17);
		view.setText(text);
		LinearLayout row = new LinearLayout(this.getContext());
		row.addView((View)view, new LinearLayout.LayoutParams(-1, this.mReadyHeight));
		if (header) {
			this.addHeaderView(row, null, false);
		} else {
			this.addFooterView(row, null, false);
		}
		return view;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = this.mHeader.getLayoutParams();
		lp.height = Math.max(height, 0);
		this.mHeader.setLayoutParams(lp);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		this.mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		this.mPullLoad = enable;
		this.mFooter.setVisibility(enable ? 0 : 8);
	}

	public void stopRefresh() {
		this.mRefreshing = false;
		this.setHeaderHeight(0);
		this.mHeader.setText("\u4e0b\u62c9\u5237\u65b0");
		this.rowsChanged();
	}

	public void stopLoadMore() {
		this.mLoading = false;
		this.mFooter.setText("\u67e5\u770b\u66f4\u591a");
		this.rowsChanged();
	}

	private void startRefresh() {
		this.mRefreshing = true;
		this.setHeaderHeight(this.mReadyHeight);
		this.mHeader.setText("\u6b63\u5728\u5237\u65b0...");
		if (this.mListener != null) {
			this.mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (this.mLoading || !this.mPullLoad) {
			return;
		}
		this.mLoading = true;
		this.mFooter.setText("\u6b63\u5728\u52a0\u8f7d...");
		if (this.mListener != null) {
			this.mListener.onLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ready;
		int action = ev.getActionMasked();
		float dy = (ev.getY() - this.mDownY) / 2.0f;
		if (action == 0) {
			this.mPull = 0;
		} else if (action == 2 && this.mPull == 0 && !this.mSwiping && Math.abs(dy * 2.0f) > (float)this.mTouchSlop && Math.abs(dy * 2.0f) > Math.abs(ev.getX() - this.mDownX)) {
			if (dy > 0.0f && this.mPullRefresh && !this.mRefreshing && !this.canScrollList(-1)) {
				this.mPull = 1;
			} else if (dy < 0.0f && this.mPullLoad && !this.mLoading && !this.canScrollList(1)) {
				this.mPull = -1;
			}
			if (this.mPull != 0) {
				this.cancelTouch(ev);
			}
		}
		if (this.mPull == 0) {
			return super.dispatchTouchEvent(ev);
		}
		boolean bl = ready = Math.abs(dy) > (float)this.mReadyHeight;
		if (action == 1 || action == 3) {
			if (this.mPull == 1 && ready && action == 1) {
				this.startRefresh();
			} else if (this.mPull == 1) {
				this.stopRefresh();
			} else if (ready && action == 1) {
				this.startLoadMore();
			} else {
				this.mFooter.setText("\u67e5\u770b\u66f4\u591a");
			}
			this.mPull = 0;
		} else if (this.mPull == 1) {
			this.setHeaderHeight((int)dy);
			this.mHeader.setText(ready ? "\u677e\u5f00\u5237\u65b0\u6570\u636e" : "\u4e0b\u62c9\u5237\u65b0");
		} else {
			this.mFooter.setText(ready ? "\u677e\u5f00\u8f7d\u5165\u66f4\u591a" : "\u67e5\u770b\u66f4\u591a");
		}
		return true;
	}

	public static interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
