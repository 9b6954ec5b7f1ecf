package com.zennelio.decoration.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像 (skeleton: to be completed)
 */
public class CircleImageView extends ImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBorderColor(int color) {
	}

	public void setBorderWidth(int width) {
	}
}
