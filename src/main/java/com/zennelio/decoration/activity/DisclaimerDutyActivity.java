/*
 * Shows a disclaimer read from a raw text resource in a single text view, under a title bar whose
 * left view closes the screen. onCreate must find the text view before getDisclaimerDutyText()
 * fills it. finish() adds the close animation.
 */
package com.zennelio.decoration.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.decoration.R;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 描述：免责说明
 */
public class DisclaimerDutyActivity extends AbActivity {
	

	public static final String TAG = "DisclaimerActivity"; 
	
	private AbTitleBar titleBar;
	private TextView disclaimTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setAbContentView(R.layout.disclaimer_duty_layout);
		titleBar = getTitleBar();
        
        //设置标题的背景
        titleBar.setTitleBarBackground(R.drawable.top_bar);

        titleBar.setTitleText("免 责 说 明");
        
        titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.RIGHT);
        
        titleBar.addLeftView(R.layout.titlebar_left_view_layout);
        titleBar.setleftViewOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        disclaimTv = (TextView) findViewById(R.id.disclaimTextView);
        getDisclaimerDutyText();
	}
	
	private void getDisclaimerDutyText(){
		// Try-with-resources closes the stream both on success and on IOException. On IOException
		// the stack trace is printed and the text view keeps its layout text.
		try (InputStream in = getResources().openRawResource(R.raw.disclaimer_duty)) {
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			// The bytes are decoded as UTF-8, so the raw file must be stored in that encoding.
			String text = EncodingUtils.getString(buffer, "UTF-8");
			disclaimTv.setText(text);
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_global_close_enter, R.anim.activity_global_close_exit);
	}

}
