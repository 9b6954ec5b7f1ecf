/*
 * Starts LoginActivity under Robolectric and checks the form, the local validation toasts, the
 * server's answer to a bad or good login, and the automatic login on a second start. Results that
 * depend on the server's answer are awaited with waitFor, while local checks are asserted at once.
 * storeUser seeds a user plus the on_login_key flag, and that is what makes a fresh start show
 * launcher_view and try to log in by itself.
 */
package com.zennelio.decoration.activity;

import static com.zennelio.decoration.TestSupport.login;
import static com.zennelio.decoration.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.zennelio.decoration.R;
import com.zennelio.decoration.TestSupport;
import com.zennelio.decoration.db.UserVO;
import com.zennelio.decoration.db.dao.UserDao;
import com.zennelio.decoration.global.DecorationEApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity start() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Returns null when no toast was shown. When the toast carries a custom view, its text is read
	 * from that layout's tvtext view; otherwise the toast's own text is returned.
	 */
	private static String toastText() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		View view = ShadowToast.getLatestToast().getView();
		return view == null ? text : ((TextView) view.findViewById(R.id.tvtext)).getText().toString();
	}

	private static void storeUser(String name, String pwd) {
		TestSupport.storeUser(name, pwd, "1001");
		// The flag is written with commit, so it is stored before the activity under test reads
		// it.
		DecorationEApplication.getInstance().getAbSharedPreferences().edit().putBoolean("on_login_key", true).commit();
	}

	@Test
	public void showsFormWithVersionName() {
		LoginActivity activity = start();
		assertTrue(activity.findViewById(R.id.login_account_edit).isShown());
		assertTrue(activity.findViewById(R.id.login_password_edit).isShown());
		assertTrue(activity.findViewById(R.id.login_btn).isShown());
		assertEquals(View.GONE, activity.findViewById(R.id.launcher_view).getVisibility());
		assertEquals("1.0.0", ((TextView) activity.findViewById(R.id.VersionNumTextView)).getText().toString());
	}

	@Test
	public void emptyFieldsAskForThemAndSendNothing() {
		LoginActivity activity = start();
		login(activity, "", "123456");
		assertEquals("用户名为不能为空\n请输入用户名", toastText());
		login(activity, "zhangsan", "");
		assertEquals("密码为不能为空\n请输入密码", toastText());
		// Idling the main looper runs any posted work, so a request started by the click would
		// have shown LoadingFragment by now.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoadingFragment"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordToastsServerReason() {
		LoginActivity activity = start();
		login(activity, "zhangsan", "654321");
		waitFor(() -> "密码错误".equals(toastText()));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A rejected login leaves no user id in the local store.
		assertNull(new UserDao(activity).getUserVO().getUserId());
	}

	@Test
	public void rightLoginStoresUserAndOpensMain() {
		LoginActivity activity = start();
		login(activity, "zhangsan", "123456");
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		UserVO vo = new UserDao(activity).getUserVO();
		assertEquals("zhangsan", vo.getUserName());
		assertEquals("123456", vo.getUserPwd());
		assertEquals("1001", vo.getUserId());
		assertTrue(activity.abSharedPreferences.getBoolean("on_login_key", false));
		assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> PushManager.ACTION.equals(i.getAction())));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutSavePasswordNoPasswordIsKeptAndTheNextStartShowsTheForm() {
		LoginActivity activity = start();
		((CheckBox) activity.findViewById(R.id.save_pwd_checkBox)).setChecked(false);
		login(activity, "zhangsan", "123456");
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// With save_pwd unchecked the login still succeeds, but the stored user keeps no password.
		// A second start then has nothing to log in with and shows the form, with launcher_view
		// GONE.
		assertNull(new UserDao(activity).getUserVO().getUserPwd());
		assertEquals(View.GONE, start().findViewById(R.id.launcher_view).getVisibility());
	}

	@Test
	public void secondStartLogsInByItself() {
		storeUser("zhangsan", "123456");
		LoginActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.launcher_view).getVisibility());
		// The main looper's clock is moved 600 ms ahead so that delayed work posted at start can
		// run before the test waits for MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedAutoLoginShowsForm() {
		// The stored password differs from the one the server accepts, so the automatic login is
		// rejected and the launcher view must give way to the form with no screen started.
		storeUser("zhangsan", "changed");
		LoginActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.launcher_view).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor(() -> activity.findViewById(R.id.launcher_view).getVisibility() == View.GONE);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
