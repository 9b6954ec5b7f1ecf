/*
 * Pages a list of image URLs for a ViewPager, one inflated item view per URL. The view returned
 * from instantiateItem is also the page key, so isViewFromObject compares by identity and
 * destroyItem removes that same view. Clicks report the page position to the listener, which is
 * read at click time and so may be set after pages exist.
 */
package com.zennelio.decoration.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.view.listener.AbOnItemClickListener;
import com.zennelio.decoration.R;
import com.zennelio.decoration.global.DecorationEApplication;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

/**
 * 图片轮播适配器：每个地址一页图片，点击回调该页的位置
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context mContext;
	/**
	 * Kept by reference, not copied; getCount reads its size each time.
	 */
	private List<String> mImageUrlList;
	private AbOnItemClickListener mListener;
	private FinalBitmap mFinalBitmap;

	public ImagePagerAdapter(Context context, List<String> imageUrlList) {
		mContext = context;
		mImageUrlList = imageUrlList;
		mFinalBitmap = FinalBitmap.create(context);
	}

	public void setAbOnItemClickListener(AbOnItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mImageUrlList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.image_browse_layout_item, container, false);
		mFinalBitmap.configLoadingImage(DecorationEApplication.getBitmapByResourceId(R.drawable.image_loading));
		mFinalBitmap.configLoadfailImage(R.drawable.defulat_big_bg);
		// The loading and failure images are set on the shared FinalBitmap again before each
		// display call.
		mFinalBitmap.display(view, mImageUrlList.get(position));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(position);
				}
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
