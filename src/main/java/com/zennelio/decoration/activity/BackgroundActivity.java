package com.zennelio.decoration.activity;

import android.os.Bundle;

import com.ab.activity.AbActivity;

/**
 * (skeleton: to be completed)
 */
public class BackgroundActivity extends AbActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
