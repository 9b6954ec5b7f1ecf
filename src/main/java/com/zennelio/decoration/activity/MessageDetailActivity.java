/*
 * Shows one message fetched from the server. onCreate reads MESSAGE_ID_KEY (0 when absent), and
 * loadMessageDetail posts the logged-in user id and that message id. The success callback fills
 * the type, sender, time and content views from the parsed map. An empty map or a failed request
 * shows a toast and leaves the views as laid out.
 */
package com.zennelio.decoration.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.decoration.R;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.util.JSONParserUtil;

import java.io.File;
import java.util.Map;

import org.json.JSONException;

/**
 * 消息详情
 */
public class MessageDetailActivity extends AbActivity {

	/**
	 * These four views are written only by the success callback.
	 */
	private TextView mTypeView;
	private TextView mSenderView;
	private TextView mTimeView;
	private TextView mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.message_detail_layout);
		AbTitleBar titleBar = getTitleBar();
		titleBar.setTitleBarBackground(R.drawable.top_bar);
		titleBar.setTitleText("消息详情");
		titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.RIGHT);
		titleBar.addLeftView(R.layout.titlebar_left_view_layout);
		titleBar.setleftViewOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTypeView = (TextView) findViewById(R.id.message_type);
		mSenderView = (TextView) findViewById(R.id.message_sender);
		mTimeView = (TextView) findViewById(R.id.message_detail_time);
		mContentView = (TextView) findViewById(R.id.message_content);
		// Views are looked up before the request is sent, so the callback always finds them set.
		loadMessageDetail(getIntent().getIntExtra(Constant.MESSAGE_ID_KEY, 0));
	}

	private void loadMessageDetail(int messageId) {
		AbRequestParams params = new AbRequestParams();
		params.put("userId", DecorationEApplication.getLoginUserId());
		// The id is sent as text; for example, 42 becomes "42".
		params.put("messageId", String.valueOf(messageId));
		// On Android File.separator is "/", so the parts join as host/ServerName/GetMessageDetail.
		String url = "http://decoration-server.example:80" + File.separator + Constant.ServerName + File.separator
				+ Constant.GetMessageDetail;
		AbHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					Map<String, String> map = JSONParserUtil.GetMessageDetail(content);
					// An empty map is treated as failure: a toast is shown and no view changes.
					if (map.isEmpty()) {
						showToast("获取消息详情失败");
						return;
					}
					mTypeView.setText(map.get("typedesc"));
					mSenderView.setText("发送人：" + map.get("pushuser"));
					mTimeView.setText("时间：" + map.get("pushtime"));
					mContentView.setText(map.get("content"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Every failure status shows the same toast.
				showToast("获取消息详情失败");
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_global_close_enter, R.anim.activity_global_close_exit);
	}
}
