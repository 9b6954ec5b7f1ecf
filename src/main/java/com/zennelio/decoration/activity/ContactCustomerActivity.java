/*
 * Shows the customer-service number held in PHONE_NUMBER and opens the dialer with it when the
 * call button is tapped. ACTION_DIAL only fills in the number, so the user still places the call
 * and the app needs no call permission.
 */
package com.zennelio.decoration.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.decoration.R;

/**
 * 联系客服
 */
public class ContactCustomerActivity extends AbActivity {

	/** 客服电话 */
	private static final String PHONE_NUMBER = "400-800-1234";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.contact_customer_layout);
		AbTitleBar titleBar = getTitleBar();
		titleBar.setTitleBarBackground(R.drawable.top_bar);
		titleBar.setTitleText("联 系 客 服");
		titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.RIGHT);
		titleBar.addLeftView(R.layout.titlebar_left_view_layout);
		titleBar.setleftViewOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.phoneNumber)).setText(PHONE_NUMBER);
		findViewById(R.id.btn_call).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tel: URI is built from the same constant as the displayed text, so the shown
				// and dialled numbers always match.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PHONE_NUMBER)));
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// The close animation is set after super.finish(), so it applies both to the title-bar
		// back view and to any other finish.
		overridePendingTransition(R.anim.activity_global_close_enter, R.anim.activity_global_close_exit);
	}
}
