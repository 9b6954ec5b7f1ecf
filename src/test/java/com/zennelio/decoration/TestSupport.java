/*
 * Static helpers that drive the app under Robolectric for the tests. waitFor and pass spin the
 * main looper, sleeping between rounds so answers from background threads can land. post,
 * resetServer and storeUser set up server and local state. open, openNext, login and badge build
 * activities and reach into their views. login chains the others: it fills the login form, follows
 * the started intent to the main screen and waits until the unread badge shows.
 */
package com.zennelio.decoration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.zennelio.decoration.activity.LoginActivity;
import com.zennelio.decoration.activity.MainActivity;
import com.zennelio.decoration.db.UserVO;
import com.zennelio.decoration.db.dao.UserDao;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Helpers shared by the tests: the app's HTTP answers arrive on the main looper, which Robolectric
 * runs only when a test idles it; the server stand-in is reset to its seed data before a test.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, not looper time, because the answers come from real
		// threads.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs every task already due on the main looper before the condition is tested.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The timeout is checked after the condition, so a condition met on the last round
			// still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				// A short sleep lets background threads make progress before the next round.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for the given wall time, so that the answers on their way arrive. */
	public static void pass(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Expressing the wait as a condition reuses waitFor's looping, so the looper keeps running
		// for the whole span.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Posts a form to the server stand-in and returns its answer. */
	public static String post(String path, String form) {
		try {
			// Every path is resolved under the same AppWebAPI base; a POST is made because output
			// is enabled.
			HttpURLConnection c = (HttpURLConnection) new URL("http://server.example:80/AppWebAPI/" + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
				// The \A delimiter matches only at the input's start, so the single token is the
				// whole body; an empty body gives "".
				return in.useDelimiter("\\A").hasNext() ? in.next() : "";
			}
		} catch (Exception e) {
			// Any I/O failure becomes an AssertionError so that it fails the calling test
			// directly.
			throw new AssertionError(e);
		}
	}

	/** Stores the logged-in user as a login does (UserDao). */
	public static void storeUser(String name, String pwd, String userId) {
		// Starts from the stored record and overwrites only name, password and id, so its other
		// fields are kept.
		UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
		UserVO vo = dao.getUserVO();
		vo.setUserName(name);
		vo.setUserPwd(pwd);
		vo.setUserId(userId);
		dao.saveUserVO(vo);
	}

	/** Puts the server stand-in back to its seed data. */
	public static void resetServer() {
		post("Test/Reset", "");
	}

	/** The text of the TextView with the id under the view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the activity's TextView with the id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Creates, starts and resumes the activity. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the activity that from started, checking it is a cls. */
	public static <T extends Activity> T openNext(Activity from, Class<T> cls) {
		// Consumes the next started intent; if none was started, the null intent fails at
		// getComponent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/** Types the name and password into the login form and taps login. */
	public static void login(LoginActivity activity, String name, String pwd) {
		((EditText) activity.findViewById(R.id.login_account_edit)).setText(name);
		((EditText) activity.findViewById(R.id.login_password_edit)).setText(pwd);
		activity.findViewById(R.id.login_btn).performClick();
	}

	/** Logs zhangsan in on the login screen and opens the main screen it starts; waits for the messages fetched. */
	public static ActivityController<MainActivity> login() {
		LoginActivity login = open(LoginActivity.class, null);
		login(login, "zhangsan", "123456");
		// A one-element array lets the lambda below hand the found intent back out.
		Intent[] next = new Intent[1];
		// The assignment inside the condition keeps the first non-null intent once the login
		// answer has been handled.
		waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		// The badge becomes visible only after the message fetch completes, so its visibility
		// marks that point.
		waitFor(() -> badge(main.get()).getVisibility() == View.VISIBLE);
		return main;
	}

	/** The unread-count badge on the main screen's message tab. */
	public static TextView badge(MainActivity main) {
		TabHost tabHost = (TabHost) main.findViewById(R.id.tabhost);
		// The tab's indicator view is reached through the shadows of the TabHost and of the spec
		// tagged tabMessage.
		View indicator = shadowOf(shadowOf(tabHost).getSpecByTag("tabMessage")).getIndicatorAsView();
		return (TextView) indicator.findViewById(R.id.notification_tip_num);
	}
}
