package com.zennelio.decoration.activity;

import android.os.Bundle;

import com.ab.activity.AbActivity;

/**
 * (skeleton: to be completed)
 */
public class ImageBrowseActivity extends AbActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
