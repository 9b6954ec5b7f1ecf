package com.zennelio.decoration;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennelio.decoration.db.UserVO;
import com.zennelio.decoration.db.dao.UserDao;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Helpers shared by the tests: the app's HTTP answers arrive on the main looper, which Robolectric
 * runs only when a test idles it; the server stand-in is reset to its seed data before a test.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Posts a form to the server stand-in and returns its answer. */
	public static String post(String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://server.example:80/AppWebAPI/" + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
				return in.useDelimiter("\\A").hasNext() ? in.next() : "";
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Stores the logged-in user as a login does (UserDao). */
	public static void storeUser(String name, String pwd, String userId) {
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
}
