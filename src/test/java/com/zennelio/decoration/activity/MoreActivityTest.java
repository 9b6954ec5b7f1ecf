/*
 * Exercises MoreActivity and the screens its rows open: the notification switches, the disclaimer,
 * the common problems and their detail page, the contact screen's dial action, feedback and
 * password change. Before each test, setUp resets the server and stores user zhangsan with
 * password 123456, so every server-backed step starts from the same account. changePassword fills
 * the three password fields, taps save and returns the latest toast. That toast is final only for
 * checks made before any request; server answers are awaited with waitFor.
 */
package com.zennelio.decoration.activity;

import static com.zennelio.decoration.TestSupport.login;
import static com.zennelio.decoration.TestSupport.open;
import static com.zennelio.decoration.TestSupport.openNext;
import static com.zennelio.decoration.TestSupport.text;
import static com.zennelio.decoration.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zennelio.decoration.R;
import com.zennelio.decoration.TestSupport;
import com.zennelio.decoration.db.dao.UserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** More and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	@Before
	public void setUp() {
		TestSupport.resetServer();
		TestSupport.storeUser("zhangsan", "123456", "1001");
	}

	@Test
	public void soundAndVibrateSwitchesKeepTheirStateInAppShare() {
		MoreActivity more = open(MoreActivity.class, null);
		more.findViewById(R.id.sound_button).performClick();
		more.findViewById(R.id.shake_button).performClick();
		SharedPreferences share = more.getSharedPreferences("app_share", 0);
		// Both keys are read with a default of false, so after one click each they must have been
		// written as true.
		assertTrue(share.getBoolean("notification_sound", false) && share.getBoolean("notification_vibrate", false));
		// a new screen starts from the stored state
		open(MoreActivity.class, null).findViewById(R.id.shake_button).performClick();
		// Reading with a default of true proves the key was written false: the fresh screen took
		// true from app_share and the click flipped it.
		assertFalse(share.getBoolean("notification_vibrate", true));
	}

	@Test
	public void itemsOpenDisclaimerQuestionsContactAndPassword() {
		MoreActivity more = open(MoreActivity.class, null);
		more.findViewById(R.id.disclaimer_layout).performClick();
		assertTrue(text(openNext(more, DisclaimerDutyActivity.class), R.id.disclaimTextView).startsWith("免责说明"));

		more.findViewById(R.id.commonProblem_layout).performClick();
		CommonProblemActivity problems = openNext(more, CommonProblemActivity.class);
		ListView list = (ListView) problems.findViewById(R.id.common_problem_listview);
		String[] questions = problems.getResources().getStringArray(R.array.common_problem_list);
		assertEquals(questions.length, list.getAdapter().getCount());
		// Row 6 of the common problems list is one that shows tianmao_image.
		assertEquals(View.VISIBLE, list.getAdapter().getView(6, null, list).findViewById(R.id.tianmao_image).getVisibility());
		list.performItemClick(null, 1, 0);
		CommonProblemDetailActivity detail = openNext(problems, CommonProblemDetailActivity.class);
		// A long question is cut to its first 8 characters followed by "..", while the
		// four-character title below is shown whole.
		assertEquals(questions[1].substring(0, 8) + "..", detail.getTitleBar().getTitleTextButton().getText().toString());
		assertEquals(problems.getResources().getStringArray(R.array.common_answer_list)[1], text(detail, R.id.commonProblemTextView));
		CommonProblemDetailActivity shortTitle = open(CommonProblemDetailActivity.class, new Intent().putExtra("title_name", "如何付款"));
		assertEquals("如何付款", shortTitle.getTitleBar().getTitleTextButton().getText().toString());

		more.findViewById(R.id.contactServer_layout).performClick();
		ContactCustomerActivity contact = openNext(more, ContactCustomerActivity.class);
		contact.findViewById(R.id.btn_call).performClick();
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent's data is "tel:" followed by the number shown on the contact screen, so
		// the two stay in step.
		assertEquals("tel:" + text(contact, R.id.phoneNumber), dial.getDataString());

		more.findViewById(R.id.account_security_layout).performClick();
		openNext(more, ModifyPasswordActivity.class);
	}

	@Test
	public void feedbackNeedsTextOfAtMost200AndToastsTheServerAnswer() {
		ActivityController<FeedBackActivity> screen = Robolectric.buildActivity(FeedBackActivity.class).setup();
		FeedBackActivity feedback = screen.get();
		EditText content = (EditText) feedback.findViewById(R.id.feedback_content);
		feedback.findViewById(R.id.commitBtn).performClick();
		assertEquals("请说点什么", ShadowToast.getTextOfLatestToast());
		// 201 copies of one character is one past the 200 limit. The field rejects the whole input
		// and stays empty, and the max-size toast is shown.
		content.setText(new String(new char[201]).replace('\0', '好'));
		assertEquals("", content.getText().toString());
		assertEquals(feedback.getString(R.string.setting_text_maxsize), ShadowToast.getTextOfLatestToast());
		content.setText("工长很负责");
		feedback.findViewById(R.id.commitBtn).performClick();
		// the screen closes at once; the answer comes after it is gone
		screen.pause().stop().destroy();
		waitFor(() -> "感谢您的反馈，我们会尽快处理！".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String changePassword(ModifyPasswordActivity a, String old, String pwd, String confirm) {
		((EditText) a.findViewById(R.id.old_paswd)).setText(old);
		((EditText) a.findViewById(R.id.new_paswd)).setText(pwd);
		((EditText) a.findViewById(R.id.confirm_pswd)).setText(confirm);
		a.findViewById(R.id.changepswd_save).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void passwordRulesSendNothing() {
		ModifyPasswordActivity a = open(ModifyPasswordActivity.class, null);
		assertEquals("原密码不能为空", changePassword(a, "", "654321", "654321"));
		assertEquals("新密码不能为空", changePassword(a, "123456", "", "654321"));
		assertEquals("确认密码不能为空", changePassword(a, "123456", "654321", ""));
		// The checks run in a fixed order: empty old, empty new, empty confirm, new equal to old,
		// then new differing from confirm. Each case here fails only the check it names.
		assertEquals("新旧密码不能相同", changePassword(a, "123456", "123456", "123456"));
		assertEquals("新密码与确认密码不相同", changePassword(a, "123456", "654321", "654322"));
		// Every case is rejected locally, so no LoadingFragment appears even after the looper runs
		// posted work, meaning no request was made.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(a.getSupportFragmentManager().findFragmentByTag("LoadingFragment"));
	}

	@Test
	public void passwordChangeChecksTheOldOneAndIsNeededAtTheNextLogin() {
		ModifyPasswordActivity a = open(ModifyPasswordActivity.class, null);
		changePassword(a, "111111", "654321", "654321");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the server rejects the old password, all three fields are cleared.
		assertEquals("", text(a, R.id.old_paswd) + text(a, R.id.new_paswd) + text(a, R.id.confirm_pswd));

		changePassword(a, "123456", "654321", "654321");
		waitFor(a::isFinishing);
		// The successful change also updates the password kept in the local user store.
		assertEquals("654321", new UserDao(a).getUserVO().getUserPwd());
		LoginActivity login = open(LoginActivity.class, null);
		login(login, "zhangsan", "123456");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		login(login, "zhangsan", "654321");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Resetting the server afterwards lets later work log in with 123456 again, matching what
		// setUp stores.
		TestSupport.resetServer();
	}
}
