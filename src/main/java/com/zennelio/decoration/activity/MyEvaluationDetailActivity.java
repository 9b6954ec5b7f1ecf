/*
 * Shell screen for one evaluation: it sets up the title bar with a back button and places a
 * comment fragment into the container. It reads no intent extras; the node and project ids that
 * the list screen stores in the application before launching it are the only data handed over.
 */
package com.zennelio.decoration.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.decoration.R;
import com.zennelio.decoration.fragment.CustomerNodesReleaseCommentFragment;

/**
 * 我的评价 -> 评价详情
 * 
 */
public class MyEvaluationDetailActivity extends AbActivity {

	public static final String TAG = "MyEvaluationDetailActivity";

	/** fragment 容器 */
	private FrameLayout mFrameLayoutContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.my_evalution_customer_detail_layout);

		mFrameLayoutContainer = (FrameLayout) findViewById(R.id.fragment_container);
		// 获取标题栏
		AbTitleBar titleBar = getTitleBar();
		titleBar.setTitleBarBackground(R.drawable.top_bar);
		titleBar.setTitleText("评价详情");
		titleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL, Gravity.RIGHT);
		// 添加左边关闭按钮
		titleBar.addLeftView(R.layout.titlebar_left_view_layout);
		// 设置左边按钮监听
		titleBar.setleftViewOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 加载评价fragment
		CustomerNodesReleaseCommentFragment customerNodesReleaseCommentFragment = new CustomerNodesReleaseCommentFragment();
		// The fragment is added, not replaced, into the container found above, on every onCreate.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, customerNodesReleaseCommentFragment)
				.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		// Matches the open animation the list screen plays when it launches this one.
		overridePendingTransition(R.anim.activity_global_close_enter,
				R.anim.activity_global_close_exit);
	}
}
