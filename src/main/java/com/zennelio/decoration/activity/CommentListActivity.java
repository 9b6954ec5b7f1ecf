/*
 * Shows a node's comments as an expandable list with every group expanded, and lets the user reply
 * to one comment. loadComments posts the project and node ids held by the application object and
 * hands the parsed model to the adapter. mHandler is given to the adapter, and a
 * COMMENT_LISTVIEW_REPLY_MESSAGE whose arg1 is a group position opens the reply popup. sendReply
 * posts the comment id, user id and text. On success it dismisses the popup and reloads the list.
 */
package com.zennelio.decoration.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.decoration.R;
import com.zennelio.decoration.adapter.CommentExpandListViewAdapter;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.model.BaseModel;
import com.zennelio.decoration.model.ReleaseModel;
import com.zennelio.decoration.util.JSONParserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节点的全部留言及其回复
 */
public class CommentListActivity extends AbActivity {

	private AbHttpUtil mAbHttpUtil;
	private View mRootView;
	private ExpandableListView mListView;
	private CommentExpandListViewAdapter mAdapter;
	/**
	 * Holds the most recent reply popup. Each call to showReplyWindow replaces it, and a
	 * successful reply or onDestroy dismisses it.
	 */
	private PopupWindow mReplyWindow;
	/**
	 * Both listeners are kept in fields so that onDestroy can call setHandler(null) on whichever
	 * requests were started.
	 */
	private AbStringHttpResponseListener mListListener;
	private AbStringHttpResponseListener mReplyListener;

	/**
	 * Built during construction with the looper of the constructing thread, so handleMessage runs
	 * there. Only the reply message is acted on; all other what values are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.COMMENT_LISTVIEW_REPLY_MESSAGE) {
				showReplyWindow(msg.arg1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.comment_layout);
		AbTitleBar titleBar = getTitleBar();
		titleBar.setTitleBarBackground(R.drawable.top_bar);
		titleBar.setTitleText("全部留言");
		titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.RIGHT);
		titleBar.addLeftView(R.layout.titlebar_left_view_layout);
		titleBar.setleftViewOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mRootView = findViewById(R.id.rootView);
		mListView = (ExpandableListView) findViewById(R.id.comment_listview);
		mAdapter = new CommentExpandListViewAdapter(this, mHandler);
		mListView.setAdapter(mAdapter);
		loadComments();
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish(), so the close animation applies to the title-bar back view
		// and to every other finish call.
		overridePendingTransition(R.anim.activity_global_close_enter, R.anim.activity_global_close_exit);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReplyWindow != null) {
			mReplyWindow.dismiss();
		}
		if (mListListener != null) {
			mListListener.setHandler(null);
		}
		if (mReplyListener != null) {
			mReplyListener.setHandler(null);
		}
	}

	/**
	 * 加载留言列表，全部展开
	 */
	private void loadComments() {
		JSONObject param = new JSONObject();
		try {
			// The ids are read from the application object at request time, so the list shown is
			// for whichever project and node it holds then.
			param.put("projectId", DecorationEApplication.getInstance().getProjectId());
			param.put("nodeId", DecorationEApplication.getInstance().getNodeId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AbRequestParams params = new AbRequestParams();
		// The server receives the whole JSON object as one form field named param.
		params.put("param", param.toString());
		mListListener = new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				ReleaseModel model = JSONParserUtil.getCommentListInfo(content);
				mAdapter.setModel(model);
				mAdapter.notifyDataSetChanged();
				// Groups are expanded after notifyDataSetChanged, so getGroupCount already
				// reflects the new model. For example, 3 comments expand groups 0, 1 and 2 without
				// a tap.
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					mListView.expandGroup(i);
				}
				// NULL_ERROR_CODE in the message marks an empty result. The model is still set on
				// the adapter before the toast.
				if (Constant.NULL_ERROR_CODE.equals(model.getMessage())) {
					showToast("暂无留言");
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Status 601 shows the connection-timeout text, and every other failure shows the
				// generic load-failure text.
				showToast(statusCode == 601 ? "连接超时,请稍候再试!" : "加载失败");
			}
		};
		mAbHttpUtil.post(getUrl(Constant.GetCommentsList), params, mListListener);
	}

	/**
	 * 回复输入框
	 */
	private void showReplyWindow(final int groupPosition) {
		View view = getLayoutInflater().inflate(R.layout.popwindow_replay, null);
		final EditText replyEdit = (EditText) view.findViewById(R.id.pinglun);
		view.findViewById(R.id.fabiao).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed first, so input made only of spaces counts as empty and is
				// refused.
				String reply = replyEdit.getText().toString().trim();
				if (reply.length() == 0) {
					showToast("请输入回复内容");
				} else {
					// groupPosition is fixed when the popup opens, but the comment id is looked up
					// in the adapter's model at click time.
					sendReply(mAdapter.getModel().getmList().get(groupPosition).getId(), reply);
				}
			}
		});
		// The popup is focusable so that its EditText can take keyboard input. ADJUST_RESIZE below
		// lets the soft keyboard push the bottom-anchored popup upward.
		mReplyWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mReplyWindow.setBackgroundDrawable(new ColorDrawable(0));
		mReplyWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mReplyWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
	}

	private void sendReply(String commentId, String reply) {
		JSONObject param = new JSONObject();
		try {
			param.put("commentId", commentId);
			param.put("userId", DecorationEApplication.getLoginUserId());
			param.put("reply", reply);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AbRequestParams params = new AbRequestParams();
		params.put("param", param.toString());
		mReplyListener = new AbStringHttpResponseListener() {
			// model stays null unless onSuccess parses a response, and onFinish treats null as
			// failure.
			BaseModel model;

			@Override
			public void onSuccess(int statusCode, String content) {
				model = JSONParserUtil.getBaseModel(content);
			}

			@Override
			public void onFinish() {
				if (model != null && Constant.STATUS_SUCCESS.equals(model.getStatus())) {
					mReplyWindow.dismiss();
					// Reloading replaces mListListener with a new listener, so onDestroy detaches
					// only the latest one.
					loadComments();
				}
				showToast(model != null ? model.getData() : "回复失败");
			}
		};
		mAbHttpUtil.post(getUrl(Constant.AddReply), params, mReplyListener);
	}

	private String getUrl(String path) {
		return Constant.ServerHost + ":" + Constant.ServerPort + "/" + Constant.ServerName + "/" + path;
	}
}
