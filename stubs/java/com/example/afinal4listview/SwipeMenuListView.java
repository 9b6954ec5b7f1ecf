// Stands in for the afinal4listview SwipeMenuListView: a ListView whose rows, swiped left, show a menu.
package com.example.afinal4listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.example.afinal4listview.SwipeMenu;
import com.example.afinal4listview.SwipeMenuCreator;
import com.example.afinal4listview.SwipeMenuItem;

public class SwipeMenuListView
extends ListView {
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private Interpolator mOpenInterpolator;
	private Interpolator mCloseInterpolator;
	private MenuAdapter mMenuAdapter;
	private boolean mSlide = true;
	private int mOpenPosition = -1;
	private LinearLayout mOpenRow;
	final int mTouchSlop;
	float mDownX;
	float mDownY;
	boolean mSwiping;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.mOnMenuItemClickListener = listener;
	}

	public void setOpenInterpolator(Interpolator interpolator) {
		this.mOpenInterpolator = interpolator;
	}

	public void setCloseInterpolator(Interpolator interpolator) {
		this.mCloseInterpolator = interpolator;
	}

	public void setSlide(boolean slide) {
		this.mSlide = slide;
		if (!slide) {
			this.closeMenu();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.mOpenPosition = -1;
		this.mOpenRow = null;
		this.mMenuAdapter = adapter == null ? null : new MenuAdapter(adapter);
		super.setAdapter(this.mMenuAdapter);
	}

	void rowsChanged() {
		if (this.mMenuAdapter != null) {
			this.mMenuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == 0) {
			this.mDownX = ev.getX();
			this.mDownY = ev.getY();
			this.mSwiping = false;
		} else if (action == 2 && !this.mSwiping && this.mSlide && this.mMenuCreator != null) {
			float dx = ev.getX() - this.mDownX;
			View row = this.getChildAt(this.pointToPosition((int)this.mDownX, (int)this.mDownY) - this.getFirstVisiblePosition());
			if (Math.abs(dx) > (float)this.mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - this.mDownY) && row != null && row.getTag() instanceof Integer) {
				this.mSwiping = true;
				this.cancelTouch(ev);
				if (dx < 0.0f) {
					this.openMenu((LinearLayout)row);
				} else if (row == this.mOpenRow) {
					this.closeMenu();
				}
			}
		}
		if (!this.mSwiping) {
			return super.dispatchTouchEvent(ev);
		}
		if (action == 1 || action == 3) {
			this.mSwiping = false;
		}
		return true;
	}

	void cancelTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(3);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	private void openMenu(LinearLayout row) {
		if (row == this.mOpenRow) {
			return;
		}
		this.closeMenu();
		LinearLayout menuLayout = (LinearLayout)row.getChildAt(1);
		if (menuLayout.getChildCount() == 0) {
			this.fillMenu(row, menuLayout);
		}
		this.mOpenRow = row;
		this.mOpenPosition = (Integer)row.getTag();
		menuLayout.setVisibility(0);
		SwipeMenuListView.slide(menuLayout, 1, 1.0f, this.mOpenInterpolator);
	}

	private void closeMenu() {
		if (this.mOpenRow != null && this.mOpenRow.getTag().equals(this.mOpenPosition)) {
			View menuLayout = this.mOpenRow.getChildAt(1);
			SwipeMenuListView.slide(this.mOpenRow.getChildAt(0), 0, -menuLayout.getWidth(), this.mCloseInterpolator);
			menuLayout.setVisibility(8);
		}
		this.mOpenRow = null;
		this.mOpenPosition = -1;
	}

	private static void slide(View view, int type, float fromX, Interpolator interpolator) {
		TranslateAnimation animation = new TranslateAnimation(type, fromX, 0, 0.0f, 0, 0.0f, 0, 0.0f);
		animation.setDuration(200L);
		if (interpolator != null) {
			animation.setInterpolator(interpolator);
		}
		view.startAnimation(animation);
	}

	private void fillMenu(LinearLayout row, LinearLayout menuLayout) {
		SwipeMenu menu = new SwipeMenu();
		this.mMenuCreator.create(menu);
		int i = 0;
		while (i < menu.mItems.size()) {
			SwipeMenuItem item = menu.mItems.get(i);
			TextView button = new TextView(this.getContext());
			button.setGravity(17);
			button.setText(item.mTitle);
			button.setTextSize(item.mTitleSize);
			button.setTextColor(item.mTitleColor);
			button.setBackground(item.mBackground);
			int index = i++;
			button.setOnClickListener(v -> {
				if (this.mOnMenuItemClickListener == null || !this.mOnMenuItemClickListener.onMenuItemClick((Integer)row.getTag(), menu, index)) {
					this.closeMenu();
				}
			});
			menuLayout.addView((View)button, new LinearLayout.LayoutParams(item.mWidth, -1));
		}
	}

	public static interface OnMenuItemClickListener {
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private class MenuAdapter
	extends BaseAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			this.mAdapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver(){

				@Override
				public void onChanged() {
					MenuAdapter.this.notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					MenuAdapter.this.notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return this.mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return this.mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return this.mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return this.mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return this.mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return this.mAdapter.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return this.mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return this.mAdapter.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout)convertView;
			View item = this.mAdapter.getView(position, row == null ? null : row.getChildAt(0), parent);
			if (row == null) {
				row = new LinearLayout(SwipeMenuListView.this.getContext());
				LinearLayout menuLayout = new LinearLayout(SwipeMenuListView.this.getContext());
				row.addView((View)menuLayout, new LinearLayout.LayoutParams(-2, -1));
			}
			if (row.getChildCount() < 2 || row.getChildAt(0) != item) {
				ViewGroup.LayoutParams lp;
				if (row.getChildCount() == 2) {
					row.removeViewAt(0);
				}
				row.addView(item, 0, new LinearLayout.LayoutParams(0, (lp = item.getLayoutParams()) == null ? -2 : lp.height, 1.0f));
			}
			row.setTag(position);
			row.getChildAt(1).setVisibility(position == SwipeMenuListView.this.mOpenPosition ? 0 : 8);
			if (position == SwipeMenuListView.this.mOpenPosition) {
				SwipeMenuListView.this.mOpenRow = row;
			}
			return row;
		}
	}
}
