/*
 * One class serves two screens, chosen by the int extra CHANGE_INFO_FLAG. With flag 0 it shows the
 * profile from the PersonCenterModel extra. Tapping a row starts this same class for a result,
 * passing the row's view id as the flag and the current value. That child screen edits text or
 * picks a sex, and finishChange returns the flag and the new text. The profile screen's
 * onActivityResult writes the value into model and params and redraws. saveInfo later posts
 * params, which hold userId plus the changed fields only, and closes the screen on success.
 */
package com.zennelio.decoration.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.decoration.R;
import com.zennelio.decoration.fragment.LoadingFragment;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.model.PersonCenterModel;
import com.zennelio.decoration.model.UserInfoModel;
import com.zennelio.decoration.util.JSONParserUtil;

import java.io.File;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

/**
 * 修改资料：资料页面；带 change_info_flag 打开时为修改单项的页面
 */
public class ModifyInfoActivity extends AbActivity implements OnClickListener {

	public static final String TAG = "ModifyInfoActivity";

	/**
	 * The profile shown on screen. onActivityResult updates it, so reopening a row passes the
	 * edited value.
	 */
	private PersonCenterModel model;
	/** userId和修改过的项 */
	private AbRequestParams params = new AbRequestParams();
	/**
	 * Reset before each save and set only when parsing succeeds. onFinish treats null as failure.
	 */
	private UserInfoModel resultModel;
	private AbStringHttpResponseListener mAbStringHttpResponseListener;
	/**
	 * Created only for the profile screen, which is the only screen whose save button reaches
	 * saveInfo.
	 */
	private LoadingFragment dialog;

	/** 修改单项页面：点击的是哪一项 */
	private int mFlag;
	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A value of 0, which is also the default when the extra is absent, selects the profile
		// screen. Any other value is the view id of the tapped row.
		mFlag = getIntent().getIntExtra(Constant.CHANGE_INFO_FLAG, 0);
		setAbContentView(mFlag == 0 ? R.layout.edit_profile_layout : R.layout.change_userinfo_layout);
		AbTitleBar titleBar = getTitleBar();
		titleBar.setTitleBarBackground(R.drawable.top_bar);
		titleBar.setTitleText(Constant.MODIFY_INFO_TITLE_NAME);
		titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.RIGHT);
		titleBar.addLeftView(R.layout.titlebar_left_view_layout);
		titleBar.setleftViewOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (mFlag == 0) {
			initProfile();
		} else {
			initChangeInfo(titleBar);
		}
	}

	private void initProfile() {
		dialog = LoadingFragment.newInstance();
		// Falls back to an empty model so that the getters below are never called on null.
		model = (PersonCenterModel) getIntent().getSerializableExtra("PersonCenterModel");
		if (model == null) {
			model = new PersonCenterModel();
		}
		params.put("userId", DecorationEApplication.getLoginUserId());
		findViewById(R.id.profile_name_layout).setOnClickListener(this);
		findViewById(R.id.profile_sex_linearlayout).setOnClickListener(this);
		findViewById(R.id.profile_address_linearlayout).setOnClickListener(this);
		findViewById(R.id.profile_sign_linearlayout).setOnClickListener(this);
		findViewById(R.id.save_info_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.profile_usercode)).setText(model.getUserName());
		// The photo is loaded only when the URL is non-empty; otherwise the layout's default head
		// image stays.
		if (model.getPhoto() != null && model.getPhoto().length() > 0) {
			FinalBitmap.create(this).display(findViewById(R.id.profile_head_image), model.getPhoto());
		}
		showInfo();
	}

	/**
	 * Redraws every field from model. The sex icon is female only for exactly 女 and male for any
	 * other value, including null.
	 */
	private void showInfo() {
		((TextView) findViewById(R.id.profile_name)).setText(model.getNickName());
		((TextView) findViewById(R.id.profile_sex)).setText(model.getSex());
		((ImageView) findViewById(R.id.profile_sex_image)).setImageResource(
				"女".equals(model.getSex()) ? R.drawable.gender_female : R.drawable.gender_male);
		((TextView) findViewById(R.id.profile_address)).setText(model.getAddress());
		((TextView) findViewById(R.id.profile_sign)).setText(model.getSign());
	}

	private void initChangeInfo(AbTitleBar titleBar) {
		mEditText = (EditText) findViewById(R.id.change_info_edittext);
		// For sex the text field is hidden and a tick marks the current value. Any value other
		// than 女, including null, ticks man.
		if (mFlag == R.id.profile_sex_linearlayout) {
			mEditText.setVisibility(View.GONE);
			boolean woman = "女".equals(getIntent().getStringExtra(Constant.CHANGE_INFO_SEXFLAG));
			findViewById(R.id.change_sex_man_shook).setVisibility(woman ? View.INVISIBLE : View.VISIBLE);
			findViewById(R.id.change_sex_woman_shook).setVisibility(woman ? View.VISIBLE : View.INVISIBLE);
			findViewById(R.id.change_sex_man_layout).setOnClickListener(this);
			findViewById(R.id.change_sex_woman_layout).setOnClickListener(this);
			return;
		}
		findViewById(R.id.change_sex_linearlayout).setVisibility(View.GONE);
		mEditText.setText(getIntent().getStringExtra(Constant.CHANGE_INFO_TEXT));
		// The cursor is placed after the prefilled text. With no text, the length and the position
		// are both 0.
		mEditText.setSelection(mEditText.getText().length());
		Button okBtn = (Button) getLayoutInflater().inflate(R.layout.titlebar_right_edit_layout, null);
		okBtn.setText("确定");
		okBtn.setOnClickListener(this);
		titleBar.addRightView(okBtn);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both screens. The row and save cases occur only on the profile
		// screen; the sex and confirm cases occur only on the edit screen.
		switch (v.getId()) {
		case R.id.profile_name_layout:
			// The row's own view id becomes the child's flag, so the result can be matched back in
			// onActivityResult.
			changeInfo(v.getId(), model.getNickName());
			break;
		case R.id.profile_sex_linearlayout:
			changeInfo(v.getId(), model.getSex());
			break;
		case R.id.profile_address_linearlayout:
			changeInfo(v.getId(), model.getAddress());
			break;
		case R.id.profile_sign_linearlayout:
			changeInfo(v.getId(), model.getSign());
			break;
		case R.id.save_info_btn:
			saveInfo();
			break;
		case R.id.change_sex_man_layout:
			finishChange("男");
			break;
		case R.id.change_sex_woman_layout:
			finishChange("女");
			break;
		// Confirm on the edit screen refuses text longer than CHANGE_INFO_TEXT_MAX with a toast.
		// Otherwise it returns the text untrimmed.
		case R.id.rightButton:
			if (mEditText.getText().length() > Constant.CHANGE_INFO_TEXT_MAX) {
				showToast(getString(R.string.changeinfo_text_maxsize));
			} else {
				finishChange(mEditText.getText().toString());
			}
			break;
		}
	}

	private void changeInfo(int flag, String text) {
		Intent intent = new Intent(this, ModifyInfoActivity.class);
		intent.putExtra(Constant.CHANGE_INFO_FLAG, flag);
		// Sex is passed under CHANGE_INFO_SEXFLAG because the child shows ticks instead of a text
		// field for it. Every other row passes its text under CHANGE_INFO_TEXT.
		intent.putExtra(flag == R.id.profile_sex_linearlayout ? Constant.CHANGE_INFO_SEXFLAG
				: Constant.CHANGE_INFO_TEXT, text);
		// Request code 0 is not checked on return; onActivityResult routes by the returned flag
		// instead.
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
	}

	private void finishChange(String text) {
		Intent data = new Intent();
		// mFlag is the row id this screen was opened with, for example profile_sex_linearlayout.
		// It is echoed back so the parent knows which field changed.
		data.putExtra(Constant.CHANGE_INFO_FLAG, mFlag);
		data.putExtra(Constant.CHANGE_INFO_TEXT, text);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the child by a back key or the title-bar back view sets no result, so the parent
		// receives a non-OK code and model and params stay unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String text = data.getStringExtra(Constant.CHANGE_INFO_TEXT);
		// An unknown or missing flag (0) changes nothing, but the screen is still redrawn below.
		switch (data.getIntExtra(Constant.CHANGE_INFO_FLAG, 0)) {
		case R.id.profile_name_layout:
			model.setNickName(text);
			params.put("nickName", text);
			break;
		case R.id.profile_sex_linearlayout:
			model.setSex(text);
			params.put("sex", text);
			break;
		case R.id.profile_address_linearlayout:
			model.setAddress(text);
			params.put("address", text);
			break;
		case R.id.profile_sign_linearlayout:
			model.setSign(text);
			params.put("sign", text);
			break;
		}
		showInfo();
	}

	/**
	 * 保存修改过的资料
	 */
	private void saveInfo() {
		resultModel = null;
		mAbStringHttpResponseListener = new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					resultModel = JSONParserUtil.GetModifiedInformation(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				// The loading dialog opens when the request starts and is dismissed in onFinish,
				// whatever the outcome.
				dialog.show(getSupportFragmentManager(), "LoadingFragment");
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Log.d(TAG, "onFailure");
				// Only status 601 gets its own toast here. Every failure leaves resultModel null,
				// so onFinish also shows the generic failure text.
				if (statusCode == 601) {
					showToast("连接超时,请稍候再试!");
				}
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
				// A success status shows the server's text and closes the screen. A parsed
				// non-success shows the server's text and stays open. With nothing parsed, the
				// generic text is shown.
				if (resultModel != null && Constant.STATUS_SUCCESS.equals(resultModel.getStatus())) {
					showToast(resultModel.getData());
					finish();
				} else if (resultModel != null) {
					showToast(resultModel.getData());
				} else {
					showToast("修改资料失败");
				}
			}
		};
		AbHttpUtil.getInstance(this).post(getUrl(), params, mAbStringHttpResponseListener);
	}

	private String getUrl() {
		// On Android File.separator is "/", so the URL reads
		// host/ServerName/GetModifiedInformation.
		return "http://server.example:80" + File.separator + Constant.ServerName + File.separator
				+ Constant.GetModifiedInformation;
	}

	@Override
	public void finish() {
		super.finish();
		// The close animation follows super.finish(), so it also plays when finishChange closes
		// the edit screen.
		overridePendingTransition(R.anim.activity_global_close_enter, R.anim.activity_global_close_exit);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAbStringHttpResponseListener != null) {
			mAbStringHttpResponseListener.setHandler(null);
		}
	}
}
