/*
 * Full-screen image pager without a title bar. It starts at IMAGE_POSITION_KEY and shows a counter
 * of the form current/total. The previous and next buttons move one page at a time. The counter is
 * updated by the page-change listener, and once directly after the start page is set.
 */
package com.zennelio.decoration.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.zennelio.decoration.R;
import com.zennelio.decoration.adapter.ImagePagerAdapter;
import com.zennelio.decoration.global.Constant;

import java.util.ArrayList;

/**
 * 全屏浏览图片：image_url_list_key 的图片从 image_position_key 开始，上一张/下一张翻页
 */
public class ImageBrowseActivity extends AbActivity implements View.OnClickListener {

	private ViewPager mPager;
	private TextView mPageNum;
	private ArrayList<String> mImageUrlList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_browse_layout);
		mImageUrlList = (ArrayList<String>) getIntent().getSerializableExtra(Constant.IMAGE_URL_LIST_KEY);
		mPageNum = (TextView) findViewById(R.id.show_current_pagnum);
		mPager = (ViewPager) findViewById(R.id.vPager);
		mPager.setAdapter(new ImagePagerAdapter(this, mImageUrlList));
		// The listener is registered before the start page is set, so any selection made by
		// setCurrentItem also updates the counter.
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPageNum(position);
			}
		});
		mPager.setCurrentItem(getIntent().getIntExtra(Constant.IMAGE_POSITION_KEY, 0));
		// This call is needed because starting at page 0 selects no new page and fires no
		// onPageSelected, which would leave the counter empty.
		showPageNum(mPager.getCurrentItem());
		findViewById(R.id.previous_btn).setOnClickListener(this);
		findViewById(R.id.next_btn).setOnClickListener(this);
	}

	private void showPageNum(int position) {
		// Positions start at 0, so 1 is added. For example, position 2 of 5 images shows 3/5.
		mPageNum.setText((position + 1) + "/" + mImageUrlList.size());
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons use this listener, so any id other than previous_btn means next.
		int step = v.getId() == R.id.previous_btn ? -1 : 1;
		// ViewPager 自己把越界的页码限制在首尾
		mPager.setCurrentItem(mPager.getCurrentItem() + step);
	}
}
