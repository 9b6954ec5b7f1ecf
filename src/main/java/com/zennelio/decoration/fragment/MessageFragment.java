/*
 * Shows the locally stored messages in a pull-to-refresh list, pages them from MessageDao in
 * blocks of 30, and lets the user open, swipe-delete or bulk-delete them. Deletions remove the row
 * from the adapter, the database and the system notification first, then post the ids to the
 * server, retrying a minute later when the reply is unparsed or reports an error. An editing flag
 * shared with the adapter makes item taps toggle selection instead of opening a detail screen, and
 * the selected count goes to the host through the callback. Most changes broadcast a message-count
 * update for the host.
 */
package com.zennelio.decoration.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.ab.util.AbViewUtil;
import com.zennelio.decoration.R;
import com.zennelio.decoration.activity.MessageDetailActivity;
import com.zennelio.decoration.adapter.MessageAdapter;
import com.zennelio.decoration.db.MessageVO;
import com.zennelio.decoration.db.dao.MessageDao;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.model.BaseModel;
import com.zennelio.decoration.util.JSONParserUtil;
import com.example.afinal4listview.SwipeMenu;
import com.example.afinal4listview.SwipeMenuCreator;
import com.example.afinal4listview.SwipeMenuItem;
import com.example.afinal4listview.SwipeMenuListView;
import com.example.afinal4listview.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BasicFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private static final String TAG = "MessageFragment";

	/**
	 * Page size for every database read; loadDataFromDB and onLoadMore both use it, and a first
	 * page shorter than this turns off pull-to-load.
	 */
	private static int pageMaxNum = 30;

	private XListView mListView;

	private MessageAdapter mAdapter;

	private MessageDao messageDao;

	private NotificationManager mNotificationManager;

	/**
	 * Holds the host cast to AbActivity, so the host must be an AbActivity or onCreate throws
	 * ClassCastException.
	 */
	private Context mContext;

	/**
	 * Fragment与hostActivity之间默认的一个空的实现
	 */
	private static BasicFragment.Callbacks defaultCallbacks = new BasicFragment.Callbacks() {
		@Override
		public void onCallback(String value) {
		}

	};

	/**
	 * Fragment与hostActivity之间回调对象
	 */
	protected BasicFragment.Callbacks mCallbacks = defaultCallbacks;

	/**
	 * While true, taps toggle selection instead of opening messages, and swiping is turned off.
	 */
	private boolean isEditing = false;

	public boolean isEditing() {
		return isEditing;
	}

	/**
	 * Dereferences mListView without a check, so it must only be called after initView has run;
	 * only mAdapter is null-guarded.
	 */
	public void setEditing(boolean isEditing) {
		this.isEditing = isEditing;
		if (mAdapter != null) {
			mAdapter.setEditing(isEditing);
			mAdapter.notifyDataSetChanged();
		}
		if (this.isEditing) {
			mListView.setSlide(false);
		} else {
			mListView.setSlide(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageDao = new MessageDao(getActivity());
		mNotificationManager = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mContext = (AbActivity) getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Asks the host to recount messages whenever the fragment returns to the foreground, for
		// example after one was read in the detail screen.
		Intent msgIntent = new Intent(
				Constant.BROADCAST_UPDATE_TAB_MESSAGE_NUM_ACTION);
		getActivity().sendBroadcast(msgIntent);
	}

	private void loadDataFromDB() {
		// Reads the first page at offset 0 and appends it, so it expects the adapter to be empty
		// when initView calls it.
		List<MessageVO> lstData = messageDao.loadMessageDataOfPage(pageMaxNum,
				0);
		if (lstData != null && lstData.size() > 0) {
			setContentLayByLoadState(LOADING_SUCCESS);
			mAdapter.getListData().addAll(lstData);
			mAdapter.notifyDataSetChanged();
		} else {
			setContentLayByLoadState(LOADING_NOVALUE);
		}

		// With 12 stored messages the count is 12, below 30, so load-more is disabled because no
		// second page exists.
		if (mAdapter.getCount() < pageMaxNum) {
			mListView.setPullLoadEnable(false);
		}
		onLoad();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of adapter indices here, so a tap at position 1 reads item
		// 0.
		MessageVO vo = mAdapter.getListData().get(position - 1);
		if (isEditing) {
			if (vo.isSelected()) {
				vo.setSelected(false);
			} else {
				vo.setSelected(true);
			}
			// Sends for example "tabMessage;3" when three items are selected, so the host can show
			// the selection count.
			mCallbacks.onCallback("tabMessage;"
					+ mAdapter.getSelectedNum());
			mAdapter.notifyDataSetChanged();
		} else {
			// The message is marked read, saved and its notification cancelled before the detail
			// screen starts, so the count broadcast that follows already sees it as read.
			vo.setIsRead(1);
			mAdapter.notifyDataSetChanged();
			cancelNotification(vo.getNotificationId());
			messageDao.updateMessage(vo);
			Intent intent = new Intent();
			intent.setClass(getActivity(), MessageDetailActivity.class);

			Bundle bundle = new Bundle();
			bundle.putInt(Constant.MESSAGE_ID_KEY, vo.getId());

			intent.putExtras(bundle);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
			Intent msgIntent = new Intent(
					Constant.BROADCAST_UPDATE_TAB_MESSAGE_NUM_ACTION);
			mContext.sendBroadcast(msgIntent);
		}

	}

	private void cancelNotification(int notifcationId) {
		mNotificationManager.cancel(notifcationId);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_notice_layout;
	}

	@Override
	protected void initView(View rootView) {
		mListView = (XListView) rootView.findViewById(R.id.notice_listview);
		mAdapter = new MessageAdapter(getActivity(), isEditing);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setOnItemClickListener(this);
		mListView.setCloseInterpolator(new AccelerateInterpolator());
		mListView.setOpenInterpolator(new AccelerateInterpolator());
		mListView.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
				// set item background
				deleteItem
						.setBackground(new ColorDrawable(Color
								.rgb(249, 63, 37)));
				// set item width
				deleteItem.setWidth(AbViewUtil.dip2px(mContext, 90));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		});
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				// Index 0 is the only menu item, the delete button added by the creator above;
				// unlike onItemClick, position is used as the adapter index directly.
				case 0:
					// delete
					MessageVO mVO = mAdapter.getListData().remove(position);
					cancelNotification(mVO.getNotificationId());
					messageDao.delete(mVO.getId());
					mAdapter.notifyDataSetChanged();
					// The server call takes a list, so single and bulk deletes share one request
					// format.
					List<Integer> ids = new ArrayList<Integer>();
					ids.add(mVO.getId());
					deleteMessgeFromServer(ids);
					// Switches to the empty layout once the last row is gone.
					if (mAdapter.getCount() <= 0) {
						setContentLayByLoadState(LOADING_NOVALUE);
					}
					break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});
		loadDataFromDB();
	}

	public void deleteMessgeFromServer(final List<Integer> ids) {
		Intent msgIntent = new Intent(
				Constant.BROADCAST_UPDATE_TAB_MESSAGE_NUM_ACTION);
		// The count broadcast is sent before the network check, so it goes out even when the
		// server call is skipped offline; an offline delete is not retried.
		getActivity().sendBroadcast(msgIntent);
		if (!AbAppUtil.isNetworkAvailable(mContext)) {
			return;
		}
		// The body is {"userId": ..., "msglist": [ids]}, sent as the string form field "param".
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", DecorationEApplication.getLoginUserId());
			JSONArray jsonArray = new JSONArray();
			for (int id : ids) {
				jsonArray.put(id);
			}
			jsonObj.put("msglist", jsonArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		AbRequestParams params = new AbRequestParams();
		params.put("param", jsonObj.toString());
		AbHttpUtil.getInstance(mContext).post(getDeleteMessageUrl(), params,
				new AbStringHttpResponseListener() {
					// Stays null unless onSuccess parses a reply, so a failed request also reaches
					// the retry branch in onFinish.
					BaseModel model;

					@Override
					public void onSuccess(int statusCode, String content) {
						model = JSONParserUtil.getBaseModel(content);
					}

					@Override
					public void onFinish() {
						// 删除失败时一分钟后重新提交
						if (model == null
								|| Constant.STATUS_ERROR.equals(model.getStatus())) {
							// Resubmits the same ids a minute after the reply is unparsed or reports
							// "error", if this fragment is still attached then. This repeats until a
							// non-error reply arrives or the network check fails, and each attempt
							// rebroadcasts the count update.
							fatherHandle.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (isAdded()) {
										deleteMessgeFromServer(ids);
									}
								}
							}, 60000);
						}
					}

				});

	}

	/**
	 * 获取删除消息的url
	 */
	private String getDeleteMessageUrl() {
		// 接口类
		String className = "MessageApi";
		// 接口方法
		String methodName = "DeleteCustomerMessage";
		// Joins host, server name, interface class and method with File.separator, which is "/" on
		// Android.
		return "http://server.example:80" + File.separator
				+ Constant.ServerName + File.separator
				+ className + File.separator + methodName;
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The database query runs on the calling thread, so both indicators can be stopped right
		// after it returns.
		refreshNewMessageData();
		onLoad();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		AbThread abThread = new AbThread();
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			List<MessageVO> lstData = null;

			@Override
			public void get() {
				// Uses the current row count as the offset, so with 30 rows shown it asks for rows
				// 30 through 59.
				lstData = messageDao.loadMessageDataOfPage(pageMaxNum,
						mAdapter.getCount());
			}

			@Override
			public void update() {
				if (lstData != null && lstData.size() > 0) {
					mAdapter.getListData().addAll(lstData);
					mAdapter.notifyDataSetChanged();
				} else {
					// An empty page means the end was reached, so pull-to-load is turned off.
					mListView.setPullLoadEnable(false);
				}
				// Called in both branches so the footer spinner always stops.
				onLoad();
			}

		};
		abThread.execute(item);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	public void refreshNewMessageData() {
		String newDateTime;
		// Treats item 0 as the newest, so the list must stay newest-first; that item's creation
		// time is the cut-off passed to loadNewMessageData.
		if (mAdapter.getListData() != null && mAdapter.getListData().size() > 0) {
			newDateTime = mAdapter.getListData().get(0).getCreateDatetime();
		} else {
			// With an empty list the cut-off falls back to this epoch string, so all stored
			// messages qualify.
			newDateTime = "1970-01-01 00:00:00";
		}
		List<MessageVO> lstData = messageDao.loadNewMessageData(newDateTime);
		if (lstData != null && lstData.size() > 0) {
			setContentLayByLoadState(LOADING_SUCCESS);
			// New rows go in at index 0 to keep newest-first order; an empty result leaves the
			// layout state unchanged.
			mAdapter.getListData().addAll(0, lstData);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof BasicFragment.Callbacks) {
			// Hosts that don't implement Callbacks keep the no-op default, so mCallbacks is never
			// null.
			mCallbacks = (BasicFragment.Callbacks) activity;
		}
	}

	/**
	 * 当fragment被分离出活动时回调
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		// Restores the no-op so callbacks made after detaching never reach the old activity.
		mCallbacks = defaultCallbacks;
	}

	public void bulkDeleteMsg() {
		List<Integer> ids = new ArrayList<Integer>();
		List<MessageVO> volst = new ArrayList<MessageVO>();
		// Deletes each selected item from notifications and the database inside the loop but
		// leaves the list alone, because removing rows during this index walk would skip items.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			MessageVO vo = (MessageVO) mAdapter.getItem(i);
			if (vo.isSelected()) {
				volst.add(vo);
				ids.add(vo.getId());
				cancelNotification(vo.getNotificationId());
				messageDao.delete(vo.getId());
			}
		}
		// removeAll runs after the loop for that reason; with nothing selected the server request
		// still goes out with an empty msglist.
		mAdapter.getListData().removeAll(volst);
		if (mAdapter.getCount() <= 0) {
			setContentLayByLoadState(LOADING_NOVALUE);
		}
		deleteMessgeFromServer(ids);

	}
}
