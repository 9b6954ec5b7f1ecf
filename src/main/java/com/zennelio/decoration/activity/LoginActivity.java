/*
 * Shows the login form and, when the auto-login flag is set and the application still knows a user
 * id, covers the form with a launcher view and replays the stored credentials after 500 ms. Both
 * paths post userName and userPwd to the same login URL. onSuccess only parses the reply into
 * userInfoModel, and onFinish reads that field to decide whether to save the user record and open
 * MainActivity. The UserDao record and the ON_LOGIN_KEY preference written after a manual login
 * are what the next start's auto-login reads.
 */
package com.zennelio.decoration.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbStrUtil;
import com.zennelio.decoration.R;
import com.zennelio.decoration.db.UserVO;
import com.zennelio.decoration.db.dao.UserDao;
import com.zennelio.decoration.fragment.LoadingFragment;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.model.UserInfoModel;
import com.zennelio.decoration.util.JSONParserUtil;
import com.igexin.sdk.PushManager;

import java.io.File;

import org.json.JSONException;

public class LoginActivity extends AbActivity implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * Log tag used by the manual-login request callbacks.
	 */
	private static final String TAG = "LoginActivity";
	/**启动页**/
    private View launcherView;
    /**等待进度对话框**/
    private LoadingFragment dialog;
    /** 用户名编辑框*/
	private EditText usernameEditView;
	/** 密码编辑框*/
	private EditText passwordEditView;
	/** 登录按钮*/
	private Button btnLogin;
	/** 保存密码选框*/
	private CheckBox savePwdCheckBox;
	
	/**
	 * Captured when the button is clicked, so onFinish saves exactly the values that were sent,
	 * even if the fields are edited while the request runs.
	 */
	private String userName;
	private String passWord;
	
	/**
	 * Set by onSuccess from the parsed reply and cleared by onFailure, then read by onFinish; null
	 * there means there was no usable reply.
	 */
	private UserInfoModel userInfoModel;	
	private UserDao mUserDao;
	/**
	 * Only the manual-login onFinish writes this flag, and it writes true only when the
	 * save-password box was checked.
	 */
	private boolean isLogin;
	/** 版本号显示*/
	private TextView mNumTextView;
    
    // 定义HTTP请求实例
    private AbHttpUtil mAbHttpUtil = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		mUserDao = new UserDao(this);
		dialog = LoadingFragment.newInstance();
		
		/** if isLogin=true,go to autologin */
		isLogin = abSharedPreferences.getBoolean(Constant.ON_LOGIN_KEY, false);
		mAbHttpUtil = AbHttpUtil.getInstance(this);

		/** this is launch animtion*/
        launcherView = findViewById(R.id.launcher_view);
        // onTouch always returns true, so while the launcher view is visible it takes every touch
        // and the form underneath cannot be used.
        launcherView.setOnTouchListener(this);
		// Auto-login needs both the saved flag and a user id from the application; otherwise the
		// version check runs and the form is shown at once.
		if (isLogin && DecorationEApplication.getLoginUserId() != null) {
			launcherView.setVisibility(View.VISIBLE);
			// The handler is created on the main thread, so autoLogin and the view changes it
			// triggers run there, 500 ms after onCreate.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					autoLogin();
				}
			}.sendEmptyMessageDelayed(0, 500);
		}else {
			//Excutes checking update version.
			DecorationEApplication.checkVersionUpdate(this, null);
			launcherView.setVisibility(View.GONE);
		}
		

		usernameEditView = (EditText) findViewById(R.id.login_account_edit);
		passwordEditView = (EditText) findViewById(R.id.login_password_edit);
		btnLogin = (Button) findViewById(R.id.login_btn);
		savePwdCheckBox = (CheckBox) findViewById(R.id.save_pwd_checkBox);

		btnLogin.setOnClickListener(this);
		mNumTextView = (TextView) this.findViewById(R.id.VersionNumTextView);
		mNumTextView.setText(this.getVersionName());
		// The same version name shown on screen is also stored in the application for use
		// elsewhere.
		DecorationEApplication.getInstance().setVersionNum(this.getVersionName());
	}
	
	 private String getVersionName()
	    {
	    	PackageManager packageManager = null;
	    	PackageInfo packInfo = null;
	    	try {
	    		packageManager = this.getPackageManager();
	    		packInfo = packageManager.getPackageInfo(getPackageName(),0);	
	    	} catch (PackageManager.NameNotFoundException e) {
	    		e.printStackTrace();
	    	}
	    	return packInfo.versionName;
	    }
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// checkPassword shows a toast and returns false when either field is empty, so no
			// request is sent.
			if (checkPassword()) {
				userName = usernameEditView.getText().toString();
				passWord = passwordEditView.getText().toString();
				AbRequestParams params = new AbRequestParams();
				params.put("userName", userName);
				params.put("userPwd", passWord);
				// Every outcome is decided in onFinish, which relies on onSuccess or onFailure
				// having already set userInfoModel.
				mAbHttpUtil.post(getLoginUrl(), params, new AbStringHttpResponseListener() {
                    
                    // 获取数据成功会调用这里
                    @Override
                    public void onSuccess(int statusCode, String content)
                    {
                        try {
							// A JSONException is only printed, and onFinish then falls through to
							// the generic failure toast.
							userInfoModel = JSONParserUtil.getUserInfo(content);
						} catch (JSONException e) {
							e.printStackTrace();
						}
                    }
                    
                    // 开始执行前
                    @Override
                    public void onStart() {
                        Log.d(TAG, "onStart");
                        dialog.setLoadMessage("正在登录\n请稍后");
						// The dialog opened here is always dismissed in onFinish, whatever the
						// outcome.
						dialog.show(getSupportFragmentManager(), "LoadingFragment");
                    }
                    
                    // 失败，调用
                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        Log.d(TAG, "onFailure");
                        // For a 601 timeout the user sees the timeout toast here and then the
                        // generic network toast from onFinish.
                        userInfoModel = null;
                        switch (statusCode) {
						// 连接超时
						case 601:
							showToast("连接超时,请稍后再试!" );
							break;
						default:
							break;
						}
                    }
                    
                    // 完成后调用，失败，成功
                    @Override
                    public void onFinish() {
                        Log.d(TAG, "onFinish");
                        dialog.dismiss();
                        // There are three outcomes. A success status saves the record and opens
                        // the main screen. An error status shows the reply's data field as the
                        // message. Anything else, including no reply, shows the generic toast.
                        if (userInfoModel != null && Constant.STATUS_SUCCESS.equals(userInfoModel.getStatus())) {
                        	UserVO vo = mUserDao.getUserVO();
                        	vo.setUserName(userName);
                        	// The password is kept only when the box is checked. When it is not,
                        	// the flag below is saved as false, so autoLogin never runs with the
                        	// null password.
                        	vo.setUserPwd(savePwdCheckBox.isChecked() ? passWord : null);
        					// On success the data field carries the user id.
        					vo.setUserId(userInfoModel.getData());
        					mUserDao.saveUserVO(vo);
							abSharedPreferences.edit().putBoolean(Constant.ON_LOGIN_KEY, savePwdCheckBox.isChecked()).commit();
        					gotoMain();
                        }else if (userInfoModel != null && Constant.STATUS_ERROR.equals(userInfoModel.getStatus())) {
        					showToast(userInfoModel.getData());
						}else {
							showToast("登录失败请检查网络");
						}
                    }
                });
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Joins the host with three Constant path segments; File.separator is "/" on Android.
	 */
	private String getLoginUrl() {
		return "http://decoration-server.example:80" + File.separator + Constant.ServerName + File.separator
				+ Constant.ServerAccount + File.separator + Constant.GetLogin;
	}

	/** 检查用户名和密码 */
	private boolean checkPassword() {
		// Only emptiness is checked. When both fields are empty, the user-name message wins.
		boolean result = false;
		String username = usernameEditView.getText().toString();
		String password = passwordEditView.getText().toString();
		if (AbStrUtil.isEmpty(username)) {
			showToast(R.layout.toast_message_layout,"用户名为不能为空\n请输入用户名");
		} else if (AbStrUtil.isEmpty(password)) {
			showToast(R.layout.toast_message_layout,"密码为不能为空\n请输入密码");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Consumes every touch delivered to the launcher view; this is the only view registered with
	 * this listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	
	/**
	 * Starts the push SDK, opens MainActivity with the custom transition and finishes, so Back
	 * does not return to the login form.
	 */
	private void gotoMain() {
		//Bind clientid
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		Intent it = new Intent();
		it.setClass(this, MainActivity.class);
		startActivity(it);
		this.overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
		finish();
	}
	
	/**
	 * Runs with no progress dialog and ignores failures; whatever the outcome, onFinish either
	 * leaves this screen or reveals the form.
	 */
	private void autoLogin() {
		UserVO vo = mUserDao.getUserVO();
		AbRequestParams params = new AbRequestParams();
		params.put("userName", vo.getUserName());
		params.put("userPwd", vo.getUserPwd());
		mAbHttpUtil.post(getLoginUrl(), params, new AbStringHttpResponseListener() {
            // 获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
					userInfoModel = JSONParserUtil.getUserInfo(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            // 失败，调用
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            	 
            }
            // 完成后调用，失败，成功
            @Override
            public void onFinish() {
            	// On success only the user id is refreshed, and the stored name and password are
            	// kept. On failure, hiding the launcher view exposes the login form.
            	if (userInfoModel != null && Constant.STATUS_SUCCESS.equals(userInfoModel.getStatus())) {
            		UserVO vo = mUserDao.getUserVO();
					vo.setUserId(userInfoModel.getData());
					mUserDao.saveUserVO(vo);
					gotoMain();
				}else {
					launcherView.setVisibility(View.GONE);
				}
            }
        });
	}
	
}
