/*
 * Handles push broadcasts from the igexin PushManager by the integer "action" extra. Action 10001
 * acknowledges the push, parses its JSON payload into a MessageVO and, if that message id is not
 * yet stored in MessageDao, shows a custom notification, then asks the server for newer messages.
 * Action 10002 stores the client id on the application singleton. onReceive assigns
 * mNotificationManager, which CreatNewNotification reads, so notifications are only built from
 * inside onReceive. A failed server request schedules another attempt a minute later, and keeps
 * doing so while requests fail.
 */
package com.zennelio.decoration.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.zennelio.decoration.R;
import com.zennelio.decoration.activity.BackgroundActivity;
import com.zennelio.decoration.activity.LoginActivity;
import com.zennelio.decoration.db.MessageVO;
import com.zennelio.decoration.db.dao.MessageDao;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.util.DateUtil;
import com.zennelio.decoration.util.JSONParserUtil;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PushReceiver extends BroadcastReceiver {

	/**
	 * Reassigned on every onReceive call, before any notification is built.
	 */
	private NotificationManager mNotificationManager;
	/**
	 * Holds only the most recently built notification; each new message overwrites it.
	 */
	private Notification mNotification;

	@Override
	public void onReceive(Context context, Intent intent) {
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		// A missing "action" extra reads as 0, which falls through to the default branch.
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			bundle.getString("appid");
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			// The feedback is sent before the payload is checked, so a push is acknowledged even
			// when its payload is null or unparseable.
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				String data = new String(payload);
				MessageVO messageVO = parserJSON(data);
				// parserJSON always returns an object, so the id check is what decides whether the
				// message is handled at all.
				if (messageVO != null && messageVO.getId() > 0) {
					MessageDao messageDao = new MessageDao(context);
					MessageVO localMessageVO = messageDao.queryMessageVO(messageVO.getId());
					// The message counts as new when there is no stored row, or the stored row has
					// no usable id or creation time; a repeated push of a stored message shows
					// nothing.
					if (localMessageVO == null || localMessageVO.getId() <= 0 || localMessageVO.getCreateDatetime() == null) {
						CreatNewNotification(context, messageVO);

						// Only messages of type "1" also trigger the node-state broadcast.
						if ("1".equals(messageVO.getType())) {
							Intent updateNodeState = new Intent(Constant.BROADCAST_UPDATE_NODE_STATE_ACTION);
							context.sendBroadcast(updateNodeState);
						}
					}
				}
			}

			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			DecorationEApplication.getInstance().setmClientId(cid);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds and posts a notification with a custom layout for one message, then starts the server
	 * sync; it relies on mNotificationManager having been set by onReceive.
	 */
	private void CreatNewNotification(Context mContext, MessageVO messageVO) {
		String type = "";
		String title = "";
		String content = "";
		String time = "";

		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		RemoteViews remoteView = new RemoteViews(mContext.getPackageName(), R.layout.message_notification_layout);
		// The displayed time is when the push arrived, not the payload's pushtime.
		time = DateUtil.getDateFormat(new Date(), "yyyy-MM-dd HH:mm");

		remoteView.setTextViewText(R.id.msg_creattime, time);
		content = messageVO.getTitleContent();
		remoteView.setTextViewText(R.id.msg_context, content);
		title = messageVO.getTypeDesc();

		remoteView.setTextViewText(R.id.msg_title, title);
		type = messageVO.getType();

		Intent loginIntent = new Intent(mContext, LoginActivity.class);
		loginIntent.putExtra(Constant.MESSAGE_TYPE_KEY, type);
		loginIntent.setAction(Intent.ACTION_MAIN);
		loginIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent intentBackground = new Intent(mContext, BackgroundActivity.class);

		Intent[] intents = { loginIntent, intentBackground };

		// Both intents go into one back stack, with BackgroundActivity on top of LoginActivity.
		// The message id is the request code, so each notification keeps its own
		// message_type_key.
		PendingIntent contentIntent = PendingIntent.getActivities(mContext, messageVO.getId(), intents, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);

		mNotification = builder.build();

		// 当滑动清理时也清理其他的提示
		Intent buttonIntent = new Intent(Constant.BROADCAST_CANCEL_OTHER_NOTIFICATION_ACTION);
		// Request code 0 with no flags means every notification shares this same delete broadcast.
		mNotification.deleteIntent = PendingIntent.getBroadcast(mContext, 0, buttonIntent, 0);
		mNotification.icon = R.drawable.icon;
		mNotification.contentView = remoteView;

		// Both settings are off when they have never been saved.
		boolean vibrate = getSharedPreferences(mContext).getBoolean(Constant.NOTIFICATION_VIBRATE, false);
		boolean sound = getSharedPreferences(mContext).getBoolean(Constant.NOTIFICATION_SOUND, false);
		if (vibrate) {
			mNotification.defaults |= Notification.DEFAULT_VIBRATE;
			// The pattern waits 0 ms, vibrates 100 ms, pauses 200 ms, then vibrates 300 ms.
			mNotification.vibrate = new long[] { 0, 100, 200, 300 };
		}

		if (sound) {
			mNotification.defaults |= Notification.DEFAULT_SOUND;
		}

		mNotification.ledARGB = Color.BLUE;
		mNotification.ledOffMS = 0;
		mNotification.ledOnMS = 1;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Using the message id as the notification id means a second notification for the same id
		// replaces the first.
		int notificationId = messageVO.getId();
		mNotificationManager.notify(notificationId, mNotification);
		
		loadMessageDataFromServer(mContext, messageVO);
	}
	
	/**
	 * 加载服务器数据
	 */
	private void loadMessageDataFromServer(final Context context, final MessageVO messageVO) {
		final MessageDao messageDao = new MessageDao(context);
		AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(context);
		AbRequestParams params = new AbRequestParams();
		
		params.put("userId", DecorationEApplication.getLoginUserId());
		// Passing the newest stored record's time as startTime limits the fetch to messages saved
		// after it.
		String startTime = messageDao.lastRecordDateTime();
		params.put("startTime", startTime);

		abHttpUtil.post(getUrl(context), params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					List<MessageVO> messageVOS = JSONParserUtil.GetCustomerMessages(content);

					if (messageVOS != null && messageVOS.size() > 0) {
						for (MessageVO message : messageVOS) {
							// The notification id is set equal to the message id, matching the id
							// passed to notify.
							message.setNotificationId(message.getId());
							messageDao.saveMessage(message);
						}
					}
					
					// This broadcast is sent even when the server returned no messages.
					Intent intent = new Intent(Constant.BROADCAST_UPDATE_TAB_MESSAGE_NUM_ACTION);
					context.sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// 一分钟后重新加载
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadMessageDataFromServer(context, messageVO);
					}
				}, 60000);
			}

		});
	}
	
	private SharedPreferences getSharedPreferences(Context mContext) {
		// All notification settings are read from the private "app_share" preferences file.
		return mContext.getSharedPreferences("app_share", Context.MODE_PRIVATE);
	}
	
	
	private String getUrl(Context mContext) {
		// File.separator is "/" on Android, so the parts join into a URL path.
		return "http://api.example:80" + File.separator + Constant.ServerName + File.separator + Constant.GetCustomerMessages;
	}
	
	/**
	 * 解析JSON
	 */
	private MessageVO parserJSON(String str) {
		// On a missing or mistyped key the exception stops parsing, so the fields before that key
		// stay set and the later ones stay unset. For example, with no "type" key, id, content and
		// pushtime are set but type and typedesc are not.
		MessageVO messageVO = new MessageVO();
		try {
			JSONObject obj = new JSONObject(str);
			
			messageVO.setId(obj.getInt("id"));
			messageVO.setTitleContent(obj.getString("content"));
			messageVO.setCreateDatetime(obj.getString("pushtime"));
			messageVO.setType(obj.getString("type"));
			messageVO.setTypeDesc(obj.getString("typedesc"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return messageVO;
	}
}
