// Stands in for the afinal4listview SwipeMenuListView: a ListView whose rows, swiped left, show a menu.
package com.example.afinal4listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private Interpolator mOpenInterpolator;
	private Interpolator mCloseInterpolator;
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
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOpenInterpolator(Interpolator interpolator) {
		mOpenInterpolator = interpolator;
	}

	public void setCloseInterpolator(Interpolator interpolator) {
		mCloseInterpolator = interpolator;
	}

	public void setSlide(boolean slide) {
		mSlide = slide;
		if (!slide) {
			closeMenu();
		}
	}

	/** Each row of the adapter is wrapped with its (hidden) menu beside it. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		mOpenPosition = -1;
		mOpenRow = null;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
		} else if (action == MotionEvent.ACTION_MOVE && !mSwiping && mSlide && mMenuCreator != null) {
			float dx = ev.getX() - mDownX;
			View row = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
					&& row != null && row.getTag() instanceof Integer) {
				mSwiping = true;
				cancelTouch(ev);
				if (dx < 0) {
					openMenu((LinearLayout) row);
				} else if (row == mOpenRow) {
					closeMenu();
				}
			}
		}
		if (!mSwiping) {
			return super.dispatchTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mSwiping = false;
		}
		return true;
	}

	/** Tells the list the gesture is taken over, so no row stays pressed or gets clicked. */
	void cancelTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	private void openMenu(LinearLayout row) {
		if (row == mOpenRow) {
			return;
		}
		closeMenu();
		LinearLayout menuLayout = (LinearLayout) row.getChildAt(1);
		if (menuLayout.getChildCount() == 0) {
			fillMenu(row, menuLayout);
		}
		mOpenRow = row;
		mOpenPosition = (Integer) row.getTag();
		menuLayout.setVisibility(View.VISIBLE);
		slide(menuLayout, Animation.RELATIVE_TO_SELF, 1, mOpenInterpolator);
	}

	private void closeMenu() {
		// the row view may have been reused for another position meanwhile
		if (mOpenRow != null && mOpenRow.getTag().equals(mOpenPosition)) {
			View menuLayout = mOpenRow.getChildAt(1);
			slide(mOpenRow.getChildAt(0), Animation.ABSOLUTE, -menuLayout.getWidth(), mCloseInterpolator);
			menuLayout.setVisibility(View.GONE);
		}
		mOpenRow = null;
		mOpenPosition = -1;
	}

	/** Slides the view in from fromX (of the given type) to where it is. */
	private static void slide(View view, int type, float fromX, Interpolator interpolator) {
		TranslateAnimation animation = new TranslateAnimation(type, fromX, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		animation.setDuration(200);
		if (interpolator != null) {
			animation.setInterpolator(interpolator);
		}
		view.startAnimation(animation);
	}

	private void fillMenu(LinearLayout row, LinearLayout menuLayout) {
		SwipeMenu menu = new SwipeMenu();
		mMenuCreator.create(menu);
		for (int i = 0; i < menu.mItems.size(); i++) {
			SwipeMenuItem item = menu.mItems.get(i);
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setText(item.mTitle);
			button.setTextSize(item.mTitleSize);
			button.setTextColor(item.mTitleColor);
			button.setBackground(item.mBackground);
			int index = i;
			button.setOnClickListener(v -> {
				if (mOnMenuItemClickListener == null
						|| !mOnMenuItemClickListener.onMenuItemClick((Integer) row.getTag(), menu, index)) {
					closeMenu();
				}
			});
			menuLayout.addView(button,
					new LinearLayout.LayoutParams(item.mWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public interface OnMenuItemClickListener {
		/** true: keep the menu open */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** Wraps each row in a horizontal layout: the row, then its menu. */
	private class MenuAdapter extends BaseAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View item = mAdapter.getView(position, row == null ? null : row.getChildAt(0), parent);
			if (row == null) {
				row = new LinearLayout(getContext());
				LinearLayout menuLayout = new LinearLayout(getContext());
				row.addView(menuLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			if (row.getChildCount() < 2 || row.getChildAt(0) != item) {
				if (row.getChildCount() == 2) {
					row.removeViewAt(0);
				}
				ViewGroup.LayoutParams lp = item.getLayoutParams();
				row.addView(item, 0, new LinearLayout.LayoutParams(0,
						lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height, 1));
			}
			row.setTag(position);
			row.getChildAt(1).setVisibility(position == mOpenPosition ? View.VISIBLE : View.GONE);
			if (position == mOpenPosition) {
				mOpenRow = row;
			}
			return row;
		}
	}
}
