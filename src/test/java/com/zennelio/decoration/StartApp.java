/*
 * Starts the app as a launcher would and records what appears. It resolves the launcher activity
 * from the package manager, builds and resumes it, and runs the main looper so posted work
 * completes. It then walks the view tree printing visible texts and renders the decor view into a
 * PNG.
 */
package com.zennelio.decoration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of starting the app (README: the start command): launches the activity the
 * manifest declares MAIN/LAUNCHER, lets the main looper run, prints the texts shown and writes the
 * window as target/screens/start.png. Not a test of its own (its name is outside surefire's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Limited to the app's own package so that only its own launcher activity can match.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		// The resolved component is set on the intent so the activity receives the same explicit
		// intent a real launch carries.
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
				.setup().get();
		// Advances the looper clock two seconds, running posted tasks and delayed ones due within
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + activity.getClass().getName());
		printTexts(root);
		// createBitmap rejects a zero size, so each side is at least 1 even if the window was
		// never laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/start.png");
		// Creates target/screens on first use; FileOutputStream fails when the directory is
		// missing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Walks depth first and skips any subtree that is not VISIBLE, so hidden views do not print.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty TextView prints its hint instead. With no hint, "" + null yields "null",
			// which the next check filters out along with empty strings.
			String shown = text.getText().length() > 0 ? text.getText().toString() : "" + text.getHint();
			if (shown.length() > 0 && !"null".equals(shown)) {
				// Newlines become spaces so that each text stays on one output line.
				System.out.println("  " + shown.replace('\n', ' '));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
