package com.zennelio.decoration.activity;

import android.os.Bundle;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import com.ab.activity.AbActivity;

/**
 * (skeleton: to be completed)
 */
public class GridViewBigImagePreviewActivity extends AbActivity {

	private static List<View> mViewsList = new ArrayList<View>();

	public static List<View> getViewsList() {
		return mViewsList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
