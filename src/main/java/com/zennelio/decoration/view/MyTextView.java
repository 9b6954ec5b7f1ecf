/*
 * A plain TextView subclass that adds one public int field, offset, for callers to set.
 */
package com.zennelio.decoration.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 留言回复文本，offset 为列表设置的缩进
 */
public class MyTextView extends TextView {

	public int offset;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
