/*
 * Hosts the three-tab main screen (home, messages, user info) in a FragmentTabHost, restyling the
 * title bar per tab and using its right-hand button to drive the message list's edit and
 * bulk-delete mode. A MessageReceiver handles two broadcasts. The load action fetches messages
 * newer than the last stored one, saves them and then sends the update action. The update action
 * recounts unread messages for the tab badge and refreshes the message list if it is showing.
 * onCreate registers the receiver and sends one load broadcast. While resumed, the activity posts
 * the push client id to the server and retries every minute until it is accepted.
 */
package com.zennelio.decoration.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.decoration.R;
import com.zennelio.decoration.db.MessageVO;
import com.zennelio.decoration.db.dao.MessageDao;
import com.zennelio.decoration.fragment.BasicFragment;
import com.zennelio.decoration.fragment.ConfirmDialogFragment;
import com.zennelio.decoration.fragment.CustomerHomeFragment;
import com.zennelio.decoration.fragment.MessageFragment;
import com.zennelio.decoration.fragment.UserInfoFragment;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.model.BaseModel;
import com.zennelio.decoration.util.JSONParserUtil;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 主Activity类
 */
public class MainActivity extends AbActivity implements
		TabHost.OnTabChangeListener,
		BasicFragment.Callbacks, View.OnClickListener {
	/**
	 * Title-bar container for the edit/delete/cancel button; it is visible only while the messages
	 * tab is selected.
	 */
	private View mRightView;
	private MessageDao messageDao;
	private FragmentTabHost mTabHost;
	/**
	 * Guards against a second registration of messageReceiver; set once registration succeeds in
	 * onCreate.
	 */
	private boolean isReceiverRegisted = false;
	private MessageReceiver messageReceiver;
	/** 绑定clientid的重试，界面暂停时取消 */
	private Handler mBindHandler;
	
	/** Tabs定义*/
	/** 每个Tab标识定义*/
	private String[] TabTag = { "tabHome", "tabMessage", "tabUserInfo" };
	/** 每个Tab背景*/
	private int[] tabItmebg = { R.drawable.tabitem_home_sel, R.drawable.tabitem_message_sel, R.drawable.tabitem_user_sel};
	/** 表示Tab对应的FragmentView类*/
	private Class[] IndicatorClass = { CustomerHomeFragment.class, MessageFragment.class, UserInfoFragment.class };
	/**
	 * Keyed by fragment class name, so the receiver can find the badge view inside the messages
	 * tab indicator.
	 */
	private Map<String, View> indicatorViews = new HashMap<String, View>();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageDao = new MessageDao(this);
		// Bind clientid
		PushManager.getInstance().initialize(getApplicationContext());
		setAbContentView(R.layout.activity_main);
		DecorationEApplication.checkVersionUpdate(this, null);
		AbTitleBar abTitleBar = getTitleBar();
		abTitleBar.setBackgroundResource(R.drawable.title_bar_bg_withtext);
		
		mRightView = LayoutInflater.from(this).inflate(R.layout.titlebar_right_edit_layout, null);
		abTitleBar.addRightView(mRightView);
		// Starts invisible because tab 0 (home) is selected first and has no edit button.
		mRightView.setVisibility(View.INVISIBLE);
		Button rightButton = (Button) mRightView.findViewById(R.id.rightButton);
		rightButton.setText("编辑");
		rightButton.setOnClickListener(this);
		// tabhost
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		// setup must be called before any addTab call.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent);
		mTabHost.getTabWidget().setDividerPadding(5);
		mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		mTabHost.getTabWidget().setDividerPadding(0);
		// The listener is set before the tabs are added, so the first tab selection already styles
		// the title bar.
		mTabHost.setOnTabChangedListener(this);

		// TabTag, tabItmebg and IndicatorClass are read with the same index i (tag, icon, fragment
		// class), so they must keep the same length and order.
		for (int i = 0; i < IndicatorClass.length; i++) {
			View indicator = getIndicatorView(i);
			mTabHost.addTab(mTabHost.newTabSpec(TabTag[i]).setIndicator(
					indicator), IndicatorClass[i], null);
			indicatorViews.put(IndicatorClass[i].getName(), indicator);
		}
		mTabHost.setCurrentTab(0);
		// 注册消息广播接收器并加载新消息
		messageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.BROADCAST_UPDATE_TAB_MESSAGE_NUM_ACTION);
		intentFilter.addAction(Constant.BROADCAST_LOAD_NEW_MESSAGE_ACTION);
		if (isReceiverRegisted) {
			unregisterReceiver(messageReceiver);
		}
		// The receiver is registered before the load broadcast below is sent, so this activity
		// receives it.
		registerReceiver(messageReceiver, intentFilter);
		isReceiverRegisted = true;
		// Starts the first fetch; its result then fires the update action, which fills the badge.
		Intent intent = new Intent(Constant.BROADCAST_LOAD_NEW_MESSAGE_ACTION);
		sendBroadcast(intent);
	}

	private View getIndicatorView(int i) {
		View indicatorView = getLayoutInflater()
				.inflate(R.layout.tab_indicator2, null);
		TextView indicatorItmeView = (TextView) indicatorView
				.findViewById(R.id.indicator_itme_view);
		indicatorItmeView.setBackgroundResource(tabItmebg[i]);
		return indicatorView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the whole task to the background instead of finishing, so this activity and
		// its receiver stay alive. false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		}
		return false;
	}
	
	@Override
    protected void onResume()
    {
        super.onResume();
        // Binding restarts on every resume; onPause cancels it.
        this.bindClientId();
    }

	@Override
	protected void onPause() {
		super.onPause();
		if (mBindHandler != null) {
			// Removing pending messages stops queued retries. Nulling the field makes the handler
			// == mBindHandler checks fail, so a reply that arrives later schedules no further
			// retry.
			mBindHandler.removeCallbacksAndMessages(null);
			mBindHandler = null;
		}
	}
	
	
	private void bindClientId() {
		// Binding runs only when the application holds a non-empty client id; otherwise nothing is
		// posted for this resume.
		if (DecorationEApplication.getInstance().getmClientId() != null && DecorationEApplication.getInstance().getmClientId().length() > 0) {
			mBindHandler = new Handler() {
				public void handleMessage(Message msg) {
					// Keeps this handler so the callbacks can tell whether it is still the current
					// mBindHandler.
					final Handler handler = this;
					AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(getApplicationContext());
					AbRequestParams params = new AbRequestParams();
					params.put("userId", DecorationEApplication.getLoginUserId());
					params.put("clientId", DecorationEApplication.getInstance().getmClientId());
					params.put("token", "android");
					abHttpUtil.post(getBindClientIdUrl(), params, new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String content) {
							BaseModel model = JSONParserUtil.getBaseModel(content);
							// sendMessageDelayed resolves to the enclosing handler. An unparseable
							// reply or an error status therefore reruns handleMessage after 60000
							// ms, as long as the handler is still current.
							if ((model == null || Constant.STATUS_ERROR.equals(model.getStatus())) && handler == mBindHandler) {
								Message message = Message.obtain();
								sendMessageDelayed(message, 60000);
							}
						}
						@Override
						public void onFailure(int statusCode, String content, Throwable error) {
							if (handler == mBindHandler) {
								Message message = Message.obtain();
								sendMessageDelayed(message, 60000);
							}
						}
					});
				}
			};
			// The first attempt is sent immediately; later attempts come only from the retry
			// paths.
			mBindHandler.sendMessage(Message.obtain());
		}
		
	}

	private String getBindClientIdUrl() {
		return "http://decoration-server.example:80" + File.separator + Constant.ServerName + File.separator
				+ Constant.BindCustomerClientID;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the receiver stays active through pause and
		// resume.
		unregisterReceiver(messageReceiver);
	}
	
	/**
	 * tab tab 变化监听，用来切换处理TitleBar显示及其状态标签.
	 */
	@Override
	public void onTabChanged(String tabId) {
		// Home shows the text background with an empty title. Messages shows "消息" and the right
		// button. The user tab shows "我" with the button hidden.
		if(tabId == TabTag[0]) {
			AbTitleBar abTitleBar = getTitleBar();
			abTitleBar.setBackgroundResource(R.drawable.title_bar_bg_withtext);
			abTitleBar.setTitleText("");
			mRightView.setVisibility(View.INVISIBLE);
		}else if (tabId == TabTag[1]) {
			AbTitleBar abTitleBar = getTitleBar();
			abTitleBar.setBackgroundResource(R.drawable.title_bar_bg);
			abTitleBar.setTitleText("消息");
			abTitleBar.setTitleBarGravity(Gravity.RIGHT, Gravity.CENTER);
			abTitleBar.getTitleTextButton().setGravity(Gravity.CENTER);
			mRightView.setVisibility(View.VISIBLE);
		}else if (tabId == TabTag[2]) {
			AbTitleBar abTitleBar = getTitleBar();
			abTitleBar.setBackgroundResource(R.drawable.title_bar_bg);
			abTitleBar.setTitleText("我");
			abTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.START | Gravity.END);
			abTitleBar.getTitleTextButton().setGravity(Gravity.CENTER);
			mRightView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onCallback(String tag) {
		// Expects "tabMessage;<count>" from a fragment. For example, "tabMessage;3" makes the
		// button read "删除" and "tabMessage;0" makes it read "取消". Any other first part, or a
		// negative count, leaves the label unchanged.
		if (tag != null) {
			String[] arr = tag.split(";");
			if (TabTag[1].equals(arr[0])) {
					int selectedNum = Integer.parseInt(arr[1]);
					if(selectedNum > 0) {
						((Button)mRightView.findViewById(R.id.rightButton)).setText("删除");
					}else if (selectedNum == 0) {
						((Button)mRightView.findViewById(R.id.rightButton)).setText("取消");
					}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightButton:
			// The right button only acts while tab index 1, the messages tab, is current.
			if (mTabHost.getCurrentTab() == 1) {
				final Fragment fragment = getSupportFragmentManager().findFragmentByTag(TabTag[1]);
				if (fragment != null && fragment instanceof MessageFragment) {
					final MessageFragment msgFragment = (MessageFragment) fragment;
					// The button label doubles as state. "删除" asks for confirmation before
					// deleting. Any other label toggles edit mode between "编辑" and "取消".
					if ("删除".equals(((Button)mRightView.findViewById(R.id.rightButton)).getText())) {
						final ConfirmDialogFragment confirmDialog = new DeleteConfirmDialogFragment();
						
						confirmDialog.setMessage("确定是否删除已选择消息？");
						// This handler holds the deletion steps; the dialog receives it through
						// setmHandler.
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								confirmDialog.dismiss();
								// Edit mode is turned off and the label reset before bulkDeleteMsg
								// runs.
								msgFragment.setEditing(false);
								((Button)mRightView.findViewById(R.id.rightButton)).setText("编辑");
								msgFragment.bulkDeleteMsg();
							}
						};
						confirmDialog.setmHandler(handler);
						confirmDialog.show(getSupportFragmentManager(), "ConfirmDialogFragment");
					}else {
						if (msgFragment.isEditing()) {
							msgFragment.setEditing(false);
							((Button)mRightView.findViewById(R.id.rightButton)).setText("编辑");
						}else {
							msgFragment.setEditing(true);
							((Button)mRightView.findViewById(R.id.rightButton)).setText("取消");
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 我的广播接收器，用于对界面的数据进行更新
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.BROADCAST_UPDATE_TAB_MESSAGE_NUM_ACTION.equals(action)) {
				// The badge view lives in the messages tab indicator stored in indicatorViews
				// during onCreate.
				TextView tipBg = (TextView) indicatorViews.get(MessageFragment.class.getName()).findViewById(R.id.notification_tip_num);
				int num = new MessageDao(getApplicationContext()).getNoReadMessageNum();
				tipBg.setText(String.valueOf(num));
				// The unread count picks the badge style. More than 9 uses bg4 and 1 to 9 uses
				// bg3; for example, 12 shows "12" on bg4. A count of 0 hides the badge.
				if (num > 9) {
					tipBg.setVisibility(View.VISIBLE);
					tipBg.setBackgroundResource(R.drawable.publish_box_num_bg4);
				} else if (num > 0 && num <= 9) {
					tipBg.setVisibility(View.VISIBLE);
					tipBg.setBackgroundResource(R.drawable.publish_box_num_bg3);
				} else {
					tipBg.setVisibility(View.GONE);
				}
				// The open message list is refreshed only if it is the current tab.
				if (mTabHost.getCurrentTab() == 1) {
					Fragment fragment = getSupportFragmentManager().findFragmentByTag(TabTag[1]);
					if (fragment != null && fragment instanceof MessageFragment) {
						((MessageFragment)fragment).refreshNewMessageData();
					}
				}
			}else if (Constant.BROADCAST_LOAD_NEW_MESSAGE_ACTION.equals(action)) {
				AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(context);
				// The time of the newest stored record is sent as startTime, so only later
				// messages are requested.
				String startTime = messageDao.lastRecordDateTime();
				String url = "http://decoration-server.example:80" + File.separator + Constant.ServerName + File.separator
						+ Constant.GetCustomerMessages;
				AbRequestParams params = new AbRequestParams();
				params.put("userId", DecorationEApplication.getLoginUserId());
				params.put("startTime", startTime);
				abHttpUtil.post(url, params, new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							List<MessageVO> listData = JSONParserUtil.GetCustomerMessages(content);
							if (listData != null && listData.size() > 0) {
								for (MessageVO vo : listData) {
									messageDao.saveMessage(vo);
								}
							}
							// The update broadcast is sent after the loop, so the recount includes
							// the rows just saved.
							Intent intent = new Intent(Constant.BROADCAST_UPDATE_TAB_MESSAGE_NUM_ACTION);
							context.sendBroadcast(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						super.onFailure(statusCode, content, error);
						// A failed fetch still sends the update broadcast, so the badge is
						// recomputed from the messages already stored.
						Intent intent = new Intent(Constant.BROADCAST_UPDATE_TAB_MESSAGE_NUM_ACTION);
						context.sendBroadcast(intent);
					}
				});
			}
		}
	}

	/** A fragment class must be public and static (the support library refuses an anonymous one). */
	public static class DeleteConfirmDialogFragment extends ConfirmDialogFragment {
		@Override
		public void onActivityCreated(Bundle arg0) { 
			super.onActivityCreated(arg0); 
			// Applies the confirm-dialog animation style to this dialog's window.
			getDialog().getWindow().getAttributes().windowAnimations = R.style.ConfirmDialogAnimation; 
		}
		
		@Override
		public void onStart() {
			super.onStart();
			// Keeps the window's width and sets its height to three quarters of the current height
			// attribute; for example, a height of 1200 becomes 900.
			int fullWidth = getDialog().getWindow().getAttributes().width;
			int fullHeight = getDialog().getWindow().getAttributes().height;
			getDialog().getWindow().setLayout(fullWidth, fullHeight*3/4);
		}
	}
}
