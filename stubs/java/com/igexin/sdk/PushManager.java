// Stands in for the push service SDK's PushManager (the service itself is not rebuilt): client id broadcast and receipts.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {

	public static final String ACTION = "com.igexin.sdk.action.PUSH";

	private static final PushManager sInstance = new PushManager();

	private boolean mInitialized;

	public static PushManager getInstance() {
		return sInstance;
	}

	/** Broadcasts this install's client id (kept in preferences) to the app's receiver. */
	public void initialize(Context context) {
		mInitialized = true;
		SharedPreferences preferences = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
		String clientId = preferences.getString("clientid", null);
		if (clientId == null) {
			// The id is random and kept on the device, whereas the push SDK obtains its client id
			// from its service.
			clientId = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("clientid", clientId).commit();
		}
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		// 10002: the client id
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	public void stopService(Context context) {
		mInitialized = false;
	}

	/** Accepted while initialized, for a message with its task and message ids. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		// Reports nothing to any service.
		return mInitialized && !TextUtils.isEmpty(taskid) && !TextUtils.isEmpty(messageid);
	}
}
