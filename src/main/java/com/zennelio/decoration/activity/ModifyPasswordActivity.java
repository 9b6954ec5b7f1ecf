/*
 * Lets the logged-in user change the password. The save button checks the three fields and shows a
 * toast for each rule that fails. Only when every rule passes does it post userId, old and new
 * password to the server. The listener puts the parsed reply into model in onSuccess, or clears it
 * in onFailure, and onFinish then acts on model: on success it writes the new password into the
 * stored user record and closes the screen, otherwise it shows the server text or a generic
 * failure.
 */
package com.zennelio.decoration.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.decoration.R;
import com.zennelio.decoration.db.UserVO;
import com.zennelio.decoration.db.dao.UserDao;
import com.zennelio.decoration.fragment.LoadingFragment;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.model.UserInfoModel;
import com.zennelio.decoration.util.JSONParserUtil;

import java.io.File;

import org.json.JSONException;

/**
 * 修改密码
 * 
 */
public class ModifyPasswordActivity extends AbActivity {

	private AbHttpUtil mAbHttpUtil = null;
	private AbStringHttpResponseListener mAbStringHttpResponseListener;

	private UserDao userDao;

	public static final String TAG = "ModifyPasswordActivity";

	private LoadingFragment dialog;
	/**
	 * Shared between the listener callbacks: set in onSuccess or onFailure, then read in onFinish
	 * to decide the outcome.
	 */
	private UserInfoModel model;

	private EditText old_tv, new_tv, confirm_tv;
	/**
	 * Captured on each save click; newPwd is read again in onFinish to update the stored user,
	 * after the reply arrives.
	 */
	private String oldPwd, newPwd, confirmPwd;
	private Button saveBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.edit_password_layout);


		dialog = LoadingFragment.newInstance();

		// 获取Http请求工具
		mAbHttpUtil = AbHttpUtil.getInstance(ModifyPasswordActivity.this);

		// 设置标题
		AbTitleBar titleBar = getTitleBar();
		titleBar.setTitleBarBackground(R.drawable.top_bar);
		titleBar.setTitleText("修 改 密 码");
		titleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, Gravity.RIGHT);
		titleBar.addLeftView(R.layout.titlebar_left_view_layout);
		titleBar.setleftViewOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		userDao = new UserDao(ModifyPasswordActivity.this);


		old_tv = (EditText) findViewById(R.id.old_paswd);
		new_tv = (EditText) findViewById(R.id.new_paswd);
		confirm_tv = (EditText) findViewById(R.id.confirm_pswd);

		saveBtn = (Button) findViewById(R.id.changepswd_save);

		saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				oldPwd = old_tv.getText().toString();
				newPwd = new_tv.getText().toString();
				confirmPwd = confirm_tv.getText().toString();

				// Each rule is checked on its own, so the toasts depend on which fields are empty;
				// e.g. old "a", new "b", confirm "" shows only the empty-confirmation toast, while
				// old "" and new "" shows only the empty-old toast, because the later rules
				// require oldPwd to be non-empty.
				if (oldPwd.equals(newPwd)&&!oldPwd.equals("")&&!newPwd.equals("")) {
					showToast("新旧密码不能相同");
				}
				if (oldPwd.equals("")) {
					showToast("原密码不能为空");
				}
				if (!oldPwd.equals("") && newPwd.equals("")) {
					showToast("新密码不能为空");
				}
				if (!oldPwd.equals("") && !newPwd.equals("")
						&& confirmPwd.equals("")) {
					showToast("确认密码不能为空");
				}
				if (!newPwd.equals(confirmPwd)&&!confirmPwd.equals("")&&!newPwd.equals("")) {
					showToast("新密码与确认密码不相同");
				}
				// Repeats every condition above, so the request is sent only when no rule fired;
				// old "a", new "b", confirm "b" passes and posts.
				if (!oldPwd.equals("")
						&& !newPwd.equals("")
						&& !confirmPwd.equals("")
						&& newPwd.equals(confirmPwd)
						&&!oldPwd.equals(newPwd)) {
                     loadDataFromServer();
				}
			}
		});
	}

	/**
	 * 执行修改密码操作
	 */
	private void loadDataFromServer() {

        mAbStringHttpResponseListener = new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					model = JSONParserUtil
							.GetModifiedPwd(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
                                  Throwable error) {
				Log.d(TAG, "onFailure");
				// Cleared so onFinish shows the generic failure; only status 601 gets its own
				// timeout toast.
				model = null;
				switch (statusCode) {
				case 601:
                        showToast("连接超时,请稍候再试!");
					break;
				}
			}

			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
				 dialog.show(getSupportFragmentManager(), "LoadingFragment");
			}

			@Override
			public void onFinish() {
				Log.d(TAG, "onFinish");
				dialog.dismiss();
				// On success the locally stored user gets newPwd so it matches the server, then
				// the screen closes; an error status shows the server's data text instead.
				if (model != null&&model.getStatus().equals(Constant.STATUS_SUCCESS)) {
					 Toast.makeText(getApplication(), "修改密码成功", Toast.LENGTH_LONG).show();
					 UserVO vo = userDao.getUserVO();
					 vo.setUserPwd(newPwd);
					 userDao.updateUserVO(vo);
					 finish();
				}else if(model != null && Constant.STATUS_ERROR.equals(model.getStatus())){
					showToast(model.getData());
				}
				
				if (model == null) {
					showToast("修改密码失败");
				}
				
				// When the server's data text is the wrong-password message, all three fields are
				// emptied so the user types everything again.
				if (model != null && model.getData().equals("密码错误")) {
					old_tv.setText("");
				    new_tv.setText("");
					confirm_tv.setText("");
				}
			}

		};

		AbRequestParams params = new AbRequestParams();
		// Only userId, oldPwd and newPwd are posted; confirmPwd is checked only on the client.
		params.put("userId", DecorationEApplication.getLoginUserId());
		params.put("oldPwd", oldPwd);
		params.put("newPwd", newPwd);

		mAbHttpUtil.post(getUrl(), params, mAbStringHttpResponseListener);
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the shared close animation on every exit, including the one after a successful
		// change.
		overridePendingTransition(R.anim.activity_global_close_enter,
				R.anim.activity_global_close_exit);
	}

	/**
	 * 获取请求地址
	 */
	private String getUrl() {
		// Host, server name and endpoint are joined with File.separator, which is '/' on Android.
		return "http://api.example:80" + File.separator + Constant.ServerName + File.separator
				+ Constant.GetModifiedPwd;
	}

	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a screen closed before save was ever pressed, when no listener
		// exists yet.
		if (mAbStringHttpResponseListener != null) {
			mAbStringHttpResponseListener.setHandler(null);
		}
	}

}
