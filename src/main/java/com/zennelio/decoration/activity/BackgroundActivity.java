/*
 * Finishes itself at once in onCreate, so starting it shows no screen of its own.
 */
package com.zennelio.decoration.activity;

import android.os.Bundle;

import com.ab.activity.AbActivity;

/**
 * 消息通知打开的空页面：关闭自己，让下面的应用回到前台
 */
public class BackgroundActivity extends AbActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
