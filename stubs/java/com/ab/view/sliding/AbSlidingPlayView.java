// Stands in for AndBase's AbSlidingPlayView: a carousel of pages with dots around a ViewPager.
package com.ab.view.sliding;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.view.listener.AbOnChangeListener;
import com.ab.view.listener.AbOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingPlayView extends FrameLayout {

	private static final int PLAY_DELAY = 5000;

	private ViewPager mViewPager;
	/** the dots, one per page */
	private LinearLayout mPageLine;
	private List<View> mPages = new ArrayList<View>();
	private Bitmap mDisplayImage;
	private Bitmap mHideImage;
	private AbOnChangeListener mOnChangeListener;
	private AbOnItemClickListener mOnItemClickListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mPlay = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = mViewPager.getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % adapter.getCount(), true);
			}
			mHandler.postDelayed(this, PLAY_DELAY);
		}
	};
	private PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			if (page.getParent() != null) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPageLine(position);
				if (mOnChangeListener != null) {
					mOnChangeListener.onChange(position);
				}
			}
		});
		super.addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mPageLine = new LinearLayout(context);
		super.addView(mPageLine, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	/** Adds a page (not a child) with its dot. */
	@Override
	public void addView(View page) {
		int position = mPages.size();
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onClick(position);
				}
			}
		});
		mPages.add(page);
		mPageLine.addView(new ImageView(getContext()));
		mAdapter.notifyDataSetChanged();
		showPageLine(mViewPager.getCurrentItem());
	}

	@Override
	public void removeAllViews() {
		mPages.clear();
		mPageLine.removeAllViews();
		mAdapter.notifyDataSetChanged();
	}

	/** the dots stay at the bottom */
	public void setPageLineHorizontalGravity(int gravity) {
		LayoutParams lp = (LayoutParams) mPageLine.getLayoutParams();
		lp.gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.BOTTOM;
		mPageLine.setLayoutParams(lp);
	}

	public void setPageLineImage(Bitmap displayImage, Bitmap hideImage) {
		mDisplayImage = displayImage;
		mHideImage = hideImage;
		showPageLine(mViewPager.getCurrentItem());
	}

	private void showPageLine(int position) {
		for (int i = 0; i < mPageLine.getChildCount(); i++) {
			((ImageView) mPageLine.getChildAt(i)).setImageBitmap(i == position ? mDisplayImage : mHideImage);
		}
	}

	public void startPlay() {
		mHandler.removeCallbacks(mPlay);
		mHandler.postDelayed(mPlay, PLAY_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mPlay);
		super.onDetachedFromWindow();
	}

	public void setOnPageChangeListener(AbOnChangeListener listener) {
		mOnChangeListener = listener;
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}
