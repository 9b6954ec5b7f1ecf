/*
 * Shows one common-problem answer as sent by CommonProblemActivity. The question text from
 * TITLE_NAME becomes the title, and the answer from MESSAGE_TYPE_KEY fills the text view. The
 * title bar's left view and the back key both end the screen through finish(), which plays the
 * close animation.
 */
package com.zennelio.decoration.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.decoration.R;
import com.zennelio.decoration.adapter.CommonProblemAdater;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.model.CommonProblemModel;

public class CommonProblemDetailActivity extends AbActivity {
	
	public static final String TAG = "CommonProblemDetailActivity"; 
	
	private AbTitleBar titleBar;
	private ListView mListView;
	private CommonProblemAdater mAdapter;
	private CommonProblemModel model;
	private CommonProblemModel.CommonProblemDetailModel detailModel;
	private TextView mTextView;
	private String mInfo;
	private String mTitle;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setAbContentView(R.layout.common_problem_detail_layout);
		// Either extra is null when the starting intent lacks it. The text view then shows
		// nothing, and the title check below passes null through unchanged.
		mInfo = this.getIntent().getStringExtra(Constant.MESSAGE_TYPE_KEY);
		mTitle = this.getIntent().getStringExtra(Constant.TITLE_NAME);
		titleBar = getTitleBar();
		
        //设置标题的背景
        titleBar.setTitleBarBackground(R.drawable.top_bar);
        // A title longer than 8 characters shows its first 8 plus ".."; a shorter one, or none,
        // is shown as it is.
        titleBar.setTitleText(mTitle != null && mTitle.length() > 8 ? mTitle.substring(0, 8) + ".." : mTitle); //截取前八个字符
        titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.RIGHT);
        
        titleBar.addLeftView(R.layout.titlebar_left_view_layout);
        titleBar.setleftViewOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        mTextView = (TextView) findViewById(R.id.commonProblemTextView);
        // The answer is shown whole, without the truncation applied to the title.
        mTextView.setText(mInfo);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Placed after super.finish() so the close animation replaces the default exit transition.
		overridePendingTransition(R.anim.activity_global_close_enter, R.anim.activity_global_close_exit);
	}

}
