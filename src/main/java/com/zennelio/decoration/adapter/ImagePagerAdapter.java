package com.zennelio.decoration.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ab.view.listener.AbOnItemClickListener;

import java.util.List;

/**
 * 图片轮播适配器 (skeleton: to be completed)
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<String> mImageUrlList;
	private AbOnItemClickListener mListener;

	public ImagePagerAdapter(Context context, List<String> imageUrlList) {
		mContext = context;
		mImageUrlList = imageUrlList;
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
	public Object instantiateItem(ViewGroup container, int position) {
		View view = new View(mContext);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
