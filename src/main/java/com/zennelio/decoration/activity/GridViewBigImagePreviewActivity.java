/*
 * Pages through the image URLs passed under IMAGE_URL_LIST_KEY, starting at IMAGE_POSITION_KEY (0
 * when absent). It closes when an image or the title-bar back view is tapped. A static list of
 * views is exposed through getViewsList and cleared in onDestroy; code in this class never adds to
 * it.
 */
package com.zennelio.decoration.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;
import java.util.List;
import com.ab.activity.AbActivity;
import com.ab.view.listener.AbOnItemClickListener;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.decoration.R;
import com.zennelio.decoration.adapter.ImagePagerAdapter;
import com.zennelio.decoration.global.Constant;

/**
 * 留言图片大图预览，从点击的那张开始，点击图片关闭
 */
public class GridViewBigImagePreviewActivity extends AbActivity {

	/**
	 * Static, so every instance shares this list and it outlives each one. One instance's
	 * onDestroy empties it for any other instance still open.
	 */
	private static List<View> mViewsList = new ArrayList<View>();

	public static List<View> getViewsList() {
		return mViewsList;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_gridview_big_image_preview_layout);
		AbTitleBar titleBar = getTitleBar();
		titleBar.setTitleBarBackground(R.drawable.top_bar);
		titleBar.setTitleText("图片预览");
		titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.RIGHT);
		titleBar.addLeftView(R.layout.titlebar_left_view_layout);
		titleBar.setleftViewOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The unchecked cast expects the caller to have put an ArrayList<String> as a Serializable
		// extra. The @SuppressWarnings above covers this cast.
		ArrayList<String> urls = (ArrayList<String>) getIntent().getSerializableExtra(Constant.IMAGE_URL_LIST_KEY);
		ImagePagerAdapter adapter = new ImagePagerAdapter(this, urls);
		adapter.setAbOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
				finish();
			}
		});
		ViewPager viewPager = (ViewPager) findViewById(R.id.vPager);
		viewPager.setAdapter(adapter);
		// Set after setAdapter, because the pager has no pages before that. ViewPager limits an
		// out-of-range index to the first or last page.
		viewPager.setCurrentItem(getIntent().getIntExtra(Constant.IMAGE_POSITION_KEY, 0));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mViewsList.clear();
	}
}
