/*
 * Lists the logged-in user's evaluations. It posts the user id to the comments endpoint, parses
 * the reply into model, and on a success status hands model to the adapter for display. The
 * request runs in onCreate and again in onRestart, so coming back from the detail screen refreshes
 * the list. Tapping a row stores that row's node and project ids in the application instance, and
 * that is how the detail screen learns which evaluation to show.
 */
package com.zennelio.decoration.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.decoration.R;
import com.zennelio.decoration.adapter.MyEvalutionAdapter;
import com.zennelio.decoration.fragment.DatePickerFragment;
import com.zennelio.decoration.fragment.LoadingFragment;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.model.MyEvalutionModel;
import com.zennelio.decoration.model.MyEvalutionModel.MyEvalutionDetailModel;
import com.zennelio.decoration.util.JSONParserUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 我的评价主页面
 */
public class MyEvalutionActivity extends AbActivity implements
		OnItemClickListener {

	/** 实体类 */
	private MyEvalutionModel model;
	/**
	 * Row last tapped; its ids are copied into the application before the detail screen starts.
	 */
	private MyEvalutionDetailModel detailModel;
	/** 标题栏 */
	private AbTitleBar titleBar;
	/** list */
	private ListView mListView;
	/** adapter */
	private MyEvalutionAdapter mAdapter;
	/** Http请求工具类 */
	private AbHttpUtil mAbHttpUtil = null;
	/** Http响应监听 */
	private AbStringHttpResponseListener mAbStringHttpResponseListener;
	public static final String TAG = "MyEvalutionActivity";

	/** 上下文 */
	private Context mContext;
	/** 加载等待框 */
	private LoadingFragment dialog;
	/** 日期选择dialog */
	private DatePickerFragment dateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAbContentView(R.layout.my_evalution_customer_layout);
		// 获取Http请求工具
		mAbHttpUtil = AbHttpUtil.getInstance(MyEvalutionActivity.this);
		// The application context serves the network check and its toast, so neither keeps a
		// reference to this activity.
		mContext = getApplication();

		dateDialog = DatePickerFragment.newInstance();
		dialog = LoadingFragment.newInstance();
		// 设置标题
		AbTitleBar titleBar = getTitleBar();
		titleBar.setTitleBarBackground(R.drawable.top_bar);
		titleBar.setTitleText(Constant.MY_EVAlUTION_TITLE_NAME);
		titleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL, Gravity.RIGHT);
		titleBar.addLeftView(R.layout.titlebar_left_view_layout);
		titleBar.setleftViewOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initView();

		// 从服务器拉取数据
		loadDataFromService();

	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.my_evalution_listview);
		mAdapter = new MyEvalutionAdapter(MyEvalutionActivity.this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 加载测试数据
	 */
	private void loadData() {
		InputStream is = getResources()
				.openRawResource(R.raw.my_evaluation_list);
		String result = "";
		try {
			int lenght = is.available();
			byte[] buffer = new byte[lenght];
			is.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
			// 数据解析
			model = JSONParserUtil.getMyEvaluationInfo(result);
			if (model != null && Constant.STATUS_SUCCESS.equals(model.getStatus())) {
				mAdapter.setModel(model);
				mAdapter.notifyDataSetChanged();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从服务器中加载数据信息
	 */
	private void loadDataFromService() {
		// Without a network the request is skipped, and the list keeps whatever it already showed.
		if (!AbAppUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "网络异常\n无法加载数据！", Toast.LENGTH_LONG)
					.show();
			return;
		}

		mAbStringHttpResponseListener = new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// Parsed before super is called, so model is ready when onFinish reads it.
				model = JSONParserUtil.getMyEvaluationInfo(content);
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onStart() {
				super.onStart();
				dialog.show(getSupportFragmentManager(), "LoadingFragment");
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Log.d(TAG, "onFailure");
				switch (statusCode) {
				case 601:
					showToast("连接超时,请稍候再试!");
					break;
				}
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
				// A success status fills the list. An error whose message equals the null-error
				// code shows the server's data text. Anything else, including a null model, shows
				// the generic network hint.
				if (model != null && Constant.STATUS_SUCCESS.equals(model.getStatus())) {
					mAdapter.setModel(model);
					mAdapter.notifyDataSetChanged();
				} else if (model != null
						&& Constant.STATUS_ERROR.equals(model.getStatus())
						&& Constant.NULL_ERROR_CODE.equals(model.getMessage())) {
					showToast(model.getData());
				} else {
					showToast("请检查网络");
				}
			}
		};

		AbRequestParams params = new AbRequestParams();
		// Only the logged-in user id is sent with this request.
		params.put("userId", DecorationEApplication.getLoginUserId());
		mAbHttpUtil.post(getUrl(), params, mAbStringHttpResponseListener);
	}

	/**
	 * URl地址
	 */
	private String getUrl() {
		return "http://api.example:80" + File.separator + Constant.ServerName + File.separator
				+ Constant.GetCommentsProjectNode;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The adapter item is cast to the detail model, so every position must hold that type.
		detailModel = (MyEvalutionDetailModel) mAdapter.getItem(position);
		// Both ids are stored before startActivity, because the detail screen is started with no
		// extras and these stored ids are the only data passed to it.
		DecorationEApplication.getInstance().setNodeId(
				detailModel.getmNodeId());
		DecorationEApplication.getInstance().setProjectId(
				detailModel.getmProjectId());
		intent.setClass(this, MyEvaluationDetailActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_global_open_enter,
				R.anim.activity_global_open_exit);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_global_close_enter,
				R.anim.activity_global_close_exit);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 不再处理http响应
		if (mAbStringHttpResponseListener != null) {
			mAbStringHttpResponseListener.setHandler(null);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads every time the screen comes back into view, e.g. after a detail screen closes,
		// so the list shows the latest server data.
		loadDataFromService();
	}

}
