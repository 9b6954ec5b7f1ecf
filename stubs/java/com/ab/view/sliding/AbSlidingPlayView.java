// Stands in for AndBase's AbSlidingPlayView: a carousel of pages with dots around a ViewPager.
package com.ab.view.sliding;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.ab.view.listener.AbOnChangeListener;
import com.ab.view.listener.AbOnItemClickListener;
import java.util.ArrayList;
import java.util.List;

public class AbSlidingPlayView
extends FrameLayout {
	private static final int PLAY_DELAY = 5000;
	private ViewPager mViewPager;
	private LinearLayout mPageLine;
	private List<View> mPages = new ArrayList<View>();
	private Bitmap mDisplayImage;
	private Bitmap mHideImage;
	private AbOnChangeListener mOnChangeListener;
	private AbOnItemClickListener mOnItemClickListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mPlay = new Runnable(){

		@Override
		public void run() {
			PagerAdapter adapter = AbSlidingPlayView.this.mViewPager.getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				AbSlidingPlayView.this.mViewPager.setCurrentItem((AbSlidingPlayView.this.mViewPager.getCurrentItem() + 1) % adapter.getCount(), true);
			}
			AbSlidingPlayView.this.mHandler.postDelayed(this, 5000L);
		}
	};
	private PagerAdapter mAdapter = new PagerAdapter(){

		@Override
		public int getCount() {
			return AbSlidingPlayView.this.mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = AbSlidingPlayView.this.mPages.get(position);
			if (page.getParent() != null) {
				((ViewGroup)page.getParent()).removeView(page);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public int getItemPosition(Object object) {
			return -2;
		}
	};

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mViewPager = new ViewPager(context);
		this.mViewPager.setAdapter(this.mAdapter);
		this.mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

			@Override
			public void onPageSelected(int position) {
				AbSlidingPlayView.this.showPageLine(position);
				if (AbSlidingPlayView.this.mOnChangeListener != null) {
					AbSlidingPlayView.this.mOnChangeListener.onChange(position);
				}
			}
		});
		super.addView((View)this.mViewPager, new FrameLayout.LayoutParams(-1, -1));
		this.mPageLine = new LinearLayout(context);
		super.addView((View)this.mPageLine, new FrameLayout.LayoutParams(-2, -2, 81));
	}

	public ViewPager getViewPager() {
		return this.mViewPager;
	}

	@Override
	public void addView(View page) {
		final int position = this.mPages.size();
		page.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (AbSlidingPlayView.this.mOnItemClickListener != null) {
					AbSlidingPlayView.this.mOnItemClickListener.onClick(position);
				}
			}
		});
		this.mPages.add(page);
		this.mPageLine.addView(new ImageView(this.getContext()));
		this.mAdapter.notifyDataSetChanged();
		this.showPageLine(this.mViewPager.getCurrentItem());
	}

	@Override
	public void removeAllViews() {
		this.mPages.clear();
		this.mPageLine.removeAllViews();
		this.mAdapter.notifyDataSetChanged();
	}

	public void setPageLineHorizontalGravity(int gravity) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.mPageLine.getLayoutParams();
		lp.gravity = gravity & 7 | 0x50;
		this.mPageLine.setLayoutParams(lp);
	}

	public void setPageLineImage(Bitmap displayImage, Bitmap hideImage) {
		this.mDisplayImage = displayImage;
		this.mHideImage = hideImage;
		this.showPageLine(this.mViewPager.getCurrentItem());
	}

	private void showPageLine(int position) {
		for (int i = 0; i < this.mPageLine.getChildCount(); ++i) {
			((ImageView)this.mPageLine.getChildAt(i)).setImageBitmap(i == position ? this.mDisplayImage : this.mHideImage);
		}
	}

	public void startPlay() {
		this.mHandler.removeCallbacks(this.mPlay);
		this.mHandler.postDelayed(this.mPlay, 5000L);
	}

	@Override
	protected void onDetachedFromWindow() {
		this.mHandler.removeCallbacks(this.mPlay);
		super.onDetachedFromWindow();
	}

	public void setOnPageChangeListener(AbOnChangeListener listener) {
		this.mOnChangeListener = listener;
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}
}
