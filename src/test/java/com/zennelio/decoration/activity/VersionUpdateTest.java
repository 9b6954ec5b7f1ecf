/*
 * Covers the update check run when LoginActivity starts, the offer dialog, and the download
 * through DownloadService with the install request and notification it produces. It also covers
 * the checks offered by MoreActivity and VersionUpdateActivity. The installed version is 1.0.0 and
 * the offered package is 1.0.1, unless a test raises the installed versionName or marks the check
 * path as down. dialog waits for a DialogFragment by tag and returns its Dialog; promptDialog
 * scans all shown dialogs, because the one holding promptTv may not be the latest.
 */
package com.zennelio.decoration.activity;

import static com.zennelio.decoration.TestSupport.open;
import static com.zennelio.decoration.TestSupport.text;
import static com.zennelio.decoration.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zennelio.decoration.R;
import com.zennelio.decoration.TestSupport;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.service.DownloadService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Version check, update dialog and package download. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	private static Dialog dialog(FragmentActivity a, String tag) {
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/** The shown dialog with a prompt (the loading dialog may be created after it). */
	private static Dialog promptDialog() {
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			// Every shown dialog is scanned and the last one still showing with a promptTv wins,
			// so a loading dialog created later does not hide it.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.findViewById(R.id.promptTv) != null) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static TextView prompt() {
		return (TextView) promptDialog().findViewById(R.id.promptTv);
	}

	@Test
	public void startUpCheckOffersTheNewerVersionAndDownloadsIt() throws Exception {
		Dialog offer = dialog(open(LoginActivity.class, null), "ConfirmDialogFragment");
		assertEquals("升级提示", ((TextView) offer.findViewById(R.id.title_message)).getText().toString());
		offer.findViewById(R.id.dialog_button_ok).performClick();
		waitFor(() -> shadowOf(mApp).peekNextStartedService() != null);
		Intent start = shadowOf(mApp).getNextStartedService();
		File apk = new File(Constant.APK_SD_PATH + "1.0.1.apk");

		// The recorded service intent is replayed into a service built by hand, since the shadow
		// only records starts. startCommand with flags 0 and start id 1 runs the download.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
		Intent install = shadowOf(mApp).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install request points at the downloaded file under Constant.APK_SD_PATH, named
		// after the offered version, and the file holds the bytes the server sent.
		assertEquals("file://" + apk, install.getDataString());
		assertEquals("placeholder package decoration-1.0.1.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		// The download leaves a notification posted under id 1000001.
		assertNotNull(shadowOf(mApp.getSystemService(NotificationManager.class)).getNotification(1000001));
	}

	@Test
	public void versionScreenChecksAndStartsTheDownloadOnConfirm() {
		// External storage is marked as mounted before the confirm step.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The version screen is opened only after the login screen's start-up check has shown its
		// offer.
		dialog(open(LoginActivity.class, null), "ConfirmDialogFragment");
		VersionUpdateActivity a = open(VersionUpdateActivity.class, null);
		assertEquals("1.0.0", text(a, R.id.versionNumber));
		a.findViewById(R.id.vesionUpdateButton).performClick();
		assertEquals("发现最新版本，点击确定更新", prompt().getText().toString());
		promptDialog().findViewById(R.id.dialog_positive_button).performClick();
		// Idling the main looper lets the confirm click's posted work start the service before the
		// test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(mApp).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
	}

	@Test
	public void whenNoneIsNewerMoreAndTheVersionScreenSaySo() {
		// Raising the installed versionName to 1.0.1 leaves nothing newer to offer, so both checks
		// report the latest version.
		shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = "1.0.1";
		open(LoginActivity.class, null);
		MoreActivity more = open(MoreActivity.class, null);
		more.findViewById(R.id.edition_layout).performClick();
		TextView text = (TextView) dialog(more, "CommonDialogFragment").findViewById(R.id.warn_msg);
		assertEquals("已是最新版本，暂无更新", text.getText().toString());

		open(VersionUpdateActivity.class, null).findViewById(R.id.vesionUpdateButton).performClick();
		assertEquals("已是最新版本，暂无更新", prompt().getText().toString());
	}

	@Test
	public void whenTheServerIsDownMoreSaysTheCheckFailed() {
		// TestSupport.post names the update-check path under Test/Down, and the test then expects
		// the failure toast from More.
		TestSupport.post("Test/Down", "path=SystemApi/CustomerCheckUpdate");
		MoreActivity more = open(MoreActivity.class, null);
		more.findViewById(R.id.edition_layout).performClick();
		waitFor(() -> "获取版本更新失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
