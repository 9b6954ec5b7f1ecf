/*
 * Sends the push SDK's broadcast to the application by hand and checks the receiver's effects.
 * These are one notification built from the message, the message fetched into MessageDao, the
 * badge, and a node-state broadcast, with a fetch retry a minute later when the first fetch fails.
 * Two more tests cover binding the SDK client id on MainActivity resume, including that a failed
 * bind is not retried once MainActivity is destroyed. The payload is the data object the server
 * returns for Test/PushMessage, sent as UTF-8 bytes.
 */
package com.zennelio.decoration.service;

import static com.zennelio.decoration.TestSupport.badge;
import static com.zennelio.decoration.TestSupport.login;
import static com.zennelio.decoration.TestSupport.text;
import static com.zennelio.decoration.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.zennelio.decoration.R;
import com.zennelio.decoration.TestSupport;
import com.zennelio.decoration.activity.BackgroundActivity;
import com.zennelio.decoration.activity.LoginActivity;
import com.zennelio.decoration.activity.MainActivity;
import com.zennelio.decoration.db.dao.MessageDao;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.resetServer();
	}

	@Test
	public void pushNotifiesOnceStoresMessagesAndUpdatesBadge() throws Exception {
		MainActivity main = login().get();
		// Sound is switched on in app_share before the push, and the notification is then expected
		// to have DEFAULT_SOUND as its defaults.
		mApp.getSharedPreferences("app_share", 0).edit().putBoolean("notification_sound", true).commit();
		JSONObject data = new JSONObject(TestSupport.post("Test/PushMessage",
				"userId=1001&content=水电验收已完成&type=1&typedesc=节点消息")).getJSONObject("data");
		// The Intent carries action 10001, the payload bytes, and task and message ids, and it is
		// addressed to this app's package only.
		Intent push = new Intent("com.igexin.sdk.action.PUSH").setPackage(mApp.getPackageName())
				.putExtra("action", 10001).putExtra("payload", data.toString().getBytes(StandardCharsets.UTF_8))
				.putExtra("taskid", "task1").putExtra("messageid", "msg1");
		mApp.sendBroadcast(push);
		// The badge shows 4: the account's three unread messages plus the pushed one.
		waitFor(() -> "4".equals(badge(main).getText().toString()));

		NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(manager);
		assertEquals(1, notifications.size());
		// The notification's id is the message id taken from the payload.
		Notification notification = notifications.getNotification(data.getInt("id"));
		// The notification uses a RemoteViews layout, and applying it into a FrameLayout lets its
		// TextViews be read.
		View view = notification.contentView.apply(mApp, new FrameLayout(mApp));
		assertEquals("节点消息", text(view, R.id.msg_title));
		assertEquals("水电验收已完成", text(view, R.id.msg_context));
		assertTrue(text(view, R.id.msg_creattime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals(Notification.DEFAULT_SOUND, notification.defaults);
		// The content PendingIntent holds an activity stack: LoginActivity first, then
		// BackgroundActivity, which finishes as soon as it is set up.
		Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
		assertEquals(LoginActivity.class.getName(), stack[0].getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(BackgroundActivity.class, stack[1]).setup().get().isFinishing());
		assertNotNull(new MessageDao(mApp).queryMessageVO(data.getInt("id")));
		assertTrue(shadowOf(mApp).getBroadcastIntents().stream()
				.anyMatch(i -> Constant.BROADCAST_UPDATE_NODE_STATE_ACTION.equals(i.getAction())));

		manager.cancelAll();
		// The same broadcast arrives again after cancelAll, and no notification is posted, so a
		// repeated message is notified only once.
		mApp.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notifications.size());
	}

	@Test
	public void aFailedMessageFetchIsTriedAgainAMinuteLater() throws Exception {
		TestSupport.storeUser("zhangsan", "123456", "1001");
		JSONObject data = new JSONObject(TestSupport.post("Test/PushMessage", "userId=1001&content=油漆进场")).getJSONObject("data");
		// Only the user is stored here and no activity runs. The fetch path is marked down, so
		// after one second the message is still absent, and a one-minute clock advance lets the
		// retry store it.
		TestSupport.post("Test/Down", "path=MessageApi/GetCustomerMessages");
		mApp.sendBroadcast(new Intent("com.igexin.sdk.action.PUSH").setPackage(mApp.getPackageName())
				.putExtra("action", 10001).putExtra("payload", data.toString().getBytes(StandardCharsets.UTF_8)));
		int id = data.getInt("id");
		TestSupport.pass(1000);
		assertNull(new MessageDao(mApp).queryMessageVO(id));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		waitFor(() -> new MessageDao(mApp).queryMessageVO(id) != null);
	}

	@Test
	public void aFailedBindIsNotRetriedOnceTheMainScreenIsGone() {
		ActivityController<MainActivity> main = login();
		// The bind path is marked down before the resume that binds, and MainActivity is destroyed
		// before the retry minute passes.
		TestSupport.post("Test/Down", "path=AccountApi/BindCustomerClientID");
		main.pause().resume();
		TestSupport.pass(1000);
		main.pause().stop().destroy();
		// Changing the id to closed makes any later retry visible on the server.
		DecorationEApplication.getInstance().setmClientId("closed");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		TestSupport.pass(1000);
		// The server must not hold closed, which shows that no bind retry ran after destroy.
		assertFalse(TestSupport.post("Test/ClientId", "userId=1001").contains("closed"));
	}

	@Test
	public void clientIdIsStoredAndBoundOnResume() {
		ActivityController<MainActivity> main = login();
		String clientId = DecorationEApplication.getInstance().getmClientId();
		assertFalse(clientId.isEmpty());
		// The client id is kept both on the application and in app_share under CLIENT_ID_KEY.
		assertEquals(clientId, mApp.getSharedPreferences("app_share", 0).getString(Constant.CLIENT_ID_KEY, null));
		// The server is reset first, so a matching id found afterwards has to come from the bind
		// on resume.
		TestSupport.resetServer();
		main.pause().resume();
		waitFor(() -> TestSupport.post("Test/ClientId", "userId=1001").contains(clientId));
	}
}
