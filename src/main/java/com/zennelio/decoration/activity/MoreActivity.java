/*
 * Settings screen. It mirrors two stored booleans, notification sound and vibration, into toggle
 * buttons and writes every toggle change straight back. Taps on the other rows are dispatched by
 * view id, either to a version check or to a secondary screen. The version check shows a loading
 * dialog and hands a Handler to the application, and the message code it receives decides whether
 * an up-to-date dialog, nothing, or a failure toast follows. All forward navigation goes through
 * startIntent and all exits through finish, so each direction gets its own shared transition
 * animation.
 */
package com.zennelio.decoration.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.ab.view.togglebutton.ToggleButton;
import com.zennelio.decoration.R;
import com.zennelio.decoration.fragment.CommonWarningDialogFragment;
import com.zennelio.decoration.fragment.LoadingFragment;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;

/**
 * 更多页面
 * 
 */
public class MoreActivity extends AbActivity implements OnClickListener {
	public static final String TAG = "MoreActivity";

	/** 音量设置布局 */
	private LinearLayout soundLayout;

	/** 震动设置布局 */
	private LinearLayout shakeLayout;

	/** 版本信息布局 */
	private LinearLayout editionLayout;

	/** 免责条款布局 */
	private LinearLayout disclaimerLayout;

	/** 意见反馈布局 */
	private LinearLayout feedBackLayout;

	/** 常见问题 */
	private LinearLayout commonProblemLayout;

	/** 联系server */
	private LinearLayout contactServerLayout;

	/** 账户安全 */
	private LinearLayout mAccountSecurity;

	/** 标题栏 */
	private AbTitleBar titleBar;

	/** Http请求工具类 */
	private AbHttpUtil mAbHttpUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.more_layout);
		// 获取Http请求工具
		mAbHttpUtil = AbHttpUtil.getInstance(MoreActivity.this);
		// 设置标题
		AbTitleBar titleBar = getTitleBar();
		titleBar.setTitleBarBackground(R.drawable.top_bar);
		titleBar.setTitleText("更    多");
		titleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL, Gravity.RIGHT);
		titleBar.addLeftView(R.layout.titlebar_left_view_layout);
		// 左边按钮关闭页面
		titleBar.setleftViewOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		soundLayout = (LinearLayout) findViewById(R.id.sound_layout);
		shakeLayout = (LinearLayout) findViewById(R.id.shake_layout);
		editionLayout = (LinearLayout) findViewById(R.id.edition_layout);
		disclaimerLayout = (LinearLayout) findViewById(R.id.disclaimer_layout);
		feedBackLayout = (LinearLayout) findViewById(R.id.feedBack_layout);
		commonProblemLayout = (LinearLayout) findViewById(R.id.commonProblem_layout);
		contactServerLayout = (LinearLayout) findViewById(R.id.contactServer_layout);
		mAccountSecurity = (LinearLayout) findViewById(R.id.account_security_layout);

		// These rows share one listener, this activity, and onClick tells them apart by view id.
		editionLayout.setOnClickListener(this);
		disclaimerLayout.setOnClickListener(this);
		feedBackLayout.setOnClickListener(this);
		commonProblemLayout.setOnClickListener(this);
		contactServerLayout.setOnClickListener(this);
		mAccountSecurity.setOnClickListener(this);

		// Both settings count as off when the preference has never been written.
		mVibrate = abSharedPreferences.getBoolean(
				Constant.NOTIFICATION_VIBRATE, false);
		mSound = abSharedPreferences.getBoolean(
				Constant.NOTIFICATION_SOUND, false);

		ToggleButton soundButton = (ToggleButton) findViewById(R.id.sound_button);
		ToggleButton shakeButton = (ToggleButton) findViewById(R.id.shake_button);

		// Each toggle commits its new state at once. The listeners are attached before the
		// starting state is applied below, so any callback fired while restoring only writes back
		// the value just read.
		shakeButton
				.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
					public void onToggle(boolean on) {
						abSharedPreferences
								.edit()
								.putBoolean(
										Constant.NOTIFICATION_VIBRATE,
										on).commit();
					}
				});

		soundButton
				.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
					public void onToggle(boolean on) {
						abSharedPreferences
								.edit()
								.putBoolean(
										Constant.NOTIFICATION_SOUND,
										on).commit();
					}
				});

		// Restores the toggles from the snapshot read above; vibration uses setToggleOn/Off and
		// sound uses toggleOn/Off.
		if (mVibrate) {
			shakeButton.setToggleOn();
		} else {
			shakeButton.setToggleOff();
		}

		if (mSound) {
			soundButton.toggleOn();
		} else {
			soundButton.toggleOff();
		}
	}

	/**
	 * Snapshot of the stored preferences, read once in onCreate and used only to set the toggles'
	 * starting state.
	 */
	boolean mVibrate;
	boolean mSound;

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_global_close_enter,
				R.anim.activity_global_close_exit);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edition_layout:
			final CommonWarningDialogFragment commonWarningDialog = new CommonWarningDialogFragment();
			final LoadingFragment loadingDialog = new LoadingFragment();
			// The loading dialog is shown before the check starts and is dismissed first in
			// handleMessage whatever the result. dismissAllowingStateLoss lets it close even if
			// the reply arrives after the activity state was saved.
			loadingDialog.show(getSupportFragmentManager(), TAG);
			loadingDialog.setLoadMessage("获取版本信息\n请稍后...");
			DecorationEApplication.checkVersionUpdate(MoreActivity.this,
					new Handler() {
						// A new Handler and Bundle are made on each tap, so arguments from an
						// earlier check are never carried over.
						Bundle bundle = new Bundle();

						@Override
						public void handleMessage(Message msg) {
							loadingDialog.dismissAllowingStateLoss();
							super.handleMessage(msg);
							// Code 1 means no newer version and opens the warning dialog with the
							// up-to-date title and text. Code 2 does nothing here, and any other
							// code shows the failure toast.
							if (msg.what == 1) {
								bundle.putString(
										Constant.COMMON_WARNING_DIALOG_CONTEXT_KEY,
										"已是最新版本，暂无更新");
								bundle.putString(
										Constant.COMMON_WARNING_DIALOG_TITLE_KEY,
										"升级提示");
								commonWarningDialog.setArguments(bundle);
								commonWarningDialog.show(
										getSupportFragmentManager(),
										"CommonDialogFragment");
							} else if (msg.what == 2) {

							} else {
								showToast("获取版本更新失败");
							}
						}
					});
			break;

		case R.id.disclaimer_layout:
			startIntent(DisclaimerDutyActivity.class);
			break;
		case R.id.feedBack_layout:
			startIntent(FeedBackActivity.class);
			break;
		case R.id.commonProblem_layout:
			startIntent(CommonProblemActivity.class);
			break;
		case R.id.contactServer_layout:
			startIntent(ContactCustomerActivity.class);
			break;
		case R.id.account_security_layout:
			// The account security row opens the password change screen.
			startIntent(ModifyPasswordActivity.class);
			break;
		}
	}

	/**
	 * Starts the given screen by explicit class and plays the open animation, the counterpart of
	 * the close animation played in finish.
	 */
	private void startIntent(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_global_open_enter,
				R.anim.activity_global_open_exit);
	}

}
