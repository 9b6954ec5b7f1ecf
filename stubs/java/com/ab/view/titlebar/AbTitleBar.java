// Stands in for AndBase's AbTitleBar: a horizontal bar with a left area, a title button and a right area.
package com.ab.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class AbTitleBar extends LinearLayout {

	private LinearLayout mLeftLayout;
	private LinearLayout mTitleLayout;
	private LinearLayout mRightLayout;
	private Button mTitleButton;

	public AbTitleBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		mLeftLayout = addArea(LayoutParams.WRAP_CONTENT, 0);
		mTitleLayout = addArea(0, 1);
		mRightLayout = addArea(LayoutParams.WRAP_CONTENT, 0);
		mTitleButton = new Button(context);
		mTitleButton.setBackgroundColor(Color.TRANSPARENT);
		mTitleButton.setTextColor(Color.WHITE);
		mTitleButton.setTextSize(20);
		mTitleButton.setAllCaps(false);
		mTitleLayout.addView(mTitleButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setTitleBarGravity(Gravity.CENTER, Gravity.RIGHT);
	}

	private LinearLayout addArea(int width, float weight) {
		LinearLayout area = new LinearLayout(getContext());
		addView(area, new LayoutParams(width, LayoutParams.MATCH_PARENT, weight));
		return area;
	}

	public void setTitleText(String text) {
		mTitleButton.setText(text);
	}

	public Button getTitleTextButton() {
		return mTitleButton;
	}

	public void setTitleBarBackground(int resId) {
		setBackgroundResource(resId);
	}

	public void setTitleBarGravity(int titleGravity, int rightGravity) {
		mTitleLayout.setGravity(centerVertical(titleGravity));
		mRightLayout.setGravity(centerVertical(rightGravity));
	}

	private static int centerVertical(int gravity) {
		return (gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0 ? gravity | Gravity.CENTER_VERTICAL : gravity;
	}

	public void addLeftView(int layoutResId) {
		LayoutInflater.from(getContext()).inflate(layoutResId, mLeftLayout, true);
	}

	/** 左侧区域及其中每个视图的点击 */
	public void setleftViewOnClickListener(OnClickListener listener) {
		setClickListener(mLeftLayout, listener);
	}

	private static void setClickListener(View view, OnClickListener listener) {
		view.setOnClickListener(listener);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setClickListener(group.getChildAt(i), listener);
			}
		}
	}

	public void addRightView(View view) {
		mRightLayout.addView(view);
	}
}
