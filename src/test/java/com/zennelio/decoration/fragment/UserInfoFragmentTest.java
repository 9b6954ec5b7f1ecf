/*
 * Checks the profile tab (tab 2) of MainActivity for a stored user: the account, nickname and sex
 * icon, opening the head photo, editing the nickname and sex through ModifyInfoActivity screens,
 * and logging out. setUp keeps the ActivityController so that a test can later pause and resume
 * MainActivity. It then waits until the server's nickname is shown.
 */
package com.zennelio.decoration.fragment;

import static com.zennelio.decoration.TestSupport.waitFor;
import static com.zennelio.decoration.TestSupport.open;
import static com.zennelio.decoration.TestSupport.openNext;
import static com.zennelio.decoration.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;

import com.igexin.sdk.PushManager;
import com.zennelio.decoration.R;
import com.zennelio.decoration.TestSupport;
import com.zennelio.decoration.activity.ImageBrowseActivity;
import com.zennelio.decoration.activity.LoginActivity;
import com.zennelio.decoration.activity.MainActivity;
import com.zennelio.decoration.activity.ModifyInfoActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The "我" tab. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

	private ActivityController<MainActivity> mController;
	private MainActivity mMain;

	@Before
	public void setUp() {
		TestSupport.resetServer();
		TestSupport.storeUser("zhangsan", "123456", "1001");
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mMain = mController.get();
		((TabHost) mMain.findViewById(R.id.tabhost)).setCurrentTab(2);
		// The nickname view is looked up inside the condition because the tab's fragment inflates
		// it only after the tab switch.
		waitFor(() -> mMain.findViewById(R.id.nickNameTextView) != null && "小张".equals(text(mMain, R.id.nickNameTextView)));
	}

	private int sexIcon() {
		return shadowOf(((ImageView) mMain.findViewById(R.id.gender_imageView)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheProfileAndOpensThePhoto() {
		assertEquals("zhangsan", text(mMain, R.id.account_number_tv));
		assertEquals(R.drawable.gender_male, sexIcon());
		mMain.findViewById(R.id.personHeadImageView).performClick();
		Intent browse = shadowOf(mMain).getNextStartedActivity();
		assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
		// The photo is passed as a serializable list of URLs under image_url_list_key, and the
		// first entry is user 1001's head image.
		List<?> urls = (List<?>) browse.getSerializableExtra("image_url_list_key");
		assertEquals("http://server.example:80/files/head_1001.png", urls.get(0));
	}

	/**
	 * Robolectric does not route results between built activities, so the result is handed back by
	 * hand. The row click starts ModifyInfoActivity for a result, that Intent is built into a
	 * second activity, and receiveResult passes back its code and Intent. A null nickName means
	 * the sex row, which is changed by choosing woman.
	 */
	private void change(ModifyInfoActivity info, int row, String nickName) {
		info.findViewById(row).performClick();
		ModifyInfoActivity change = open(ModifyInfoActivity.class, shadowOf(info).getNextStartedActivityForResult().intent);
		if (nickName != null) {
			((EditText) change.findViewById(R.id.change_info_edittext)).setText(nickName);
			change.findViewById(R.id.rightButton).performClick();
		} else {
			change.findViewById(R.id.change_sex_woman_layout).performClick();
		}
		shadowOf(info).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
	}

	@Test
	public void editedNickNameAndSexAreSavedAndShownOnReturn() {
		mMain.findViewById(R.id.modify_info_tv).performClick();
		ModifyInfoActivity info = openNext(mMain, ModifyInfoActivity.class);
		change(info, R.id.profile_name_layout, "装修达人");
		change(info, R.id.profile_sex_linearlayout, null);
		assertEquals("装修达人", text(info, R.id.profile_name));
		info.findViewById(R.id.save_info_btn).performClick();
		waitFor(info::isFinishing);

		// Pausing and resuming MainActivity makes the tab show the saved nickname and the female
		// icon.
		mController.pause().resume();
		waitFor(() -> "装修达人".equals(text(mMain, R.id.nickNameTextView)));
		assertEquals(R.drawable.gender_female, sexIcon());
	}

	@Test
	public void exitAsksThenLogsOut() {
		NotificationManager nm = mMain.getSystemService(NotificationManager.class);
		// A notification is posted first so the test can check that logout cancels all
		// notifications.
		nm.notify(7, new Notification());
		mMain.findViewById(R.id.exit_btn).performClick();
		// The confirm dialog is registered under the tag UserInfoFragment, not under its own class
		// name.
		waitFor(() -> mMain.getSupportFragmentManager().findFragmentByTag("UserInfoFragment") != null);
		((ConfirmDialogFragment) mMain.getSupportFragmentManager().findFragmentByTag("UserInfoFragment")).getDialog()
				.findViewById(R.id.dialog_button_ok).performClick();
		waitFor(mMain::isFinishing);
		// The read defaults to true, so a false result proves that logout wrote on_login_key as
		// false.
		assertFalse(mMain.getSharedPreferences("app_share", 0).getBoolean("on_login_key", true));
		assertFalse(PushManager.getInstance().sendFeedbackMessage(mMain, "task", "message", 90001));
		assertEquals(0, shadowOf(nm).size());
		assertEquals(LoginActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
	}
}
