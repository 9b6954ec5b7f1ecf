/*
 * Shows the logged-in user's profile (nickname, account, gender icon and avatar), fetched from the
 * server on every resume, and links to the edit, evaluation and more screens. The load posts the
 * user id, onSuccess parses the reply into a PersonCenterModel and fills the views, and onFinish
 * picks the content layout from that model's status. The exit button asks for confirmation, then
 * stops push, clears the stored login flag and notifications, and returns to login.
 */
package com.zennelio.decoration.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbViewUtil;
import com.zennelio.decoration.R;
import com.zennelio.decoration.activity.ImageBrowseActivity;
import com.zennelio.decoration.activity.LoginActivity;
import com.zennelio.decoration.activity.ModifyInfoActivity;
import com.zennelio.decoration.activity.MoreActivity;
import com.zennelio.decoration.activity.MyEvalutionActivity;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.model.PersonCenterModel;
import com.zennelio.decoration.util.JSONParserUtil;
import com.zennelio.decoration.view.CircleImageView;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

public class UserInfoFragment extends BasicFragment implements
		android.view.View.OnClickListener {

	private static final String TAG = "UserInfoFragment";

	/**
	 * Static, so the last loaded gender is shared by all instances and stays readable through
	 * getSex after this fragment is gone.
	 */
	private static String sex;

	private Button exitBtn;

	private LinearLayout myEvalutionLayout;

	private TextView modifyInfoTv;

	private LinearLayout moreLayout;

	private TextView mNickName;

	private ImageView mSex;

	private TextView mAccount;

	private CircleImageView mPicture;

	/**
	 * Kept across reloads and handed to ModifyInfoActivity; it is null until the first successful
	 * parse.
	 */
	private PersonCenterModel model;

	private AbHttpUtil mAbHttpUtil = null;

	private LoadingFragment dialog;

	private AbActivity mContext;

	private AbStringHttpResponseListener mAbStringHttpResponseListener;

	public static String getSex() {
		return sex;
	}

	public static void setSex(String sex) {
		UserInfoFragment.sex = sex;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the host to be an AbActivity; the cast fails otherwise.
		mContext = (AbActivity) getActivity();
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		dialog = new LoadingFragment();

	}

	private void initViews(View view) {
		exitBtn = (Button) view.findViewById(R.id.exit_btn);
		myEvalutionLayout = (LinearLayout) view
				.findViewById(R.id.my_evalutiton_layout);
		modifyInfoTv = (TextView) view.findViewById(R.id.modify_info_tv);
		moreLayout = (LinearLayout) view.findViewById(R.id.more_layout);
		mNickName = (TextView) view.findViewById(R.id.nickNameTextView);
		mSex = (ImageView) view.findViewById(R.id.gender_imageView);
		mAccount = (TextView) view.findViewById(R.id.account_number_tv);
		mPicture = (CircleImageView) view
				.findViewById(R.id.personHeadImageView);
		mPicture.setBorderColor(Color.WHITE);
		mPicture.setBorderWidth(AbViewUtil.dip2px(mContext, 1));
		mPicture.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		myEvalutionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(getActivity(), MyEvalutionActivity.class);
				startActivity(it);
				getActivity().overridePendingTransition(
						R.anim.activity_global_open_enter,
						R.anim.activity_global_open_exit);
			}
		});
		modifyInfoTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				Bundle bundle = new Bundle();
				// Passes whatever model is loaded at click time, which is null if no reply has
				// been parsed yet.
				bundle.putSerializable("PersonCenterModel", model);
				it.putExtras(bundle);
				it.setClass(getActivity(), ModifyInfoActivity.class);
				startActivity(it);
				getActivity().overridePendingTransition(
						R.anim.activity_global_open_enter,
						R.anim.activity_global_open_exit);
			}
		});
		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(getActivity(), MoreActivity.class);
				startActivity(it);
				getActivity().overridePendingTransition(
						R.anim.activity_global_open_enter,
						R.anim.activity_global_open_exit);
			}
		});
	}

	private void loadDataFromServer() {
		// Offline, it only shows a toast and returns, so the layout keeps its current state.
		if (!checkNetWork(mContext)) {
			Toast.makeText(mContext, "\u7f51\u7edc\u5f02\u5e38\n\u8bf7\u7a0d\u5019",
					Toast.LENGTH_LONG).show();
			return;
		}
		mAbStringHttpResponseListener = new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// If parsing throws, model keeps its previous value and the views are not
					// updated.
					model = JSONParserUtil.GetBasicInformation(content);
					// Only an exact match with this literal selects the female icon; any other
					// value, including null, shows the male one.
					if ("女".equals(model.getSex())) {
						mSex.setImageDrawable(getResources().getDrawable(
								R.drawable.gender_female));
					} else {
						mSex.setImageDrawable(getResources().getDrawable(
								R.drawable.gender_male));
					}
					mNickName.setText(model.getNickName());
					mAccount.setText(model.getUserName());
					sex = model.getSex();
					// The loading and failure images are both the default person icon, so the
					// avatar is never blank while loading or after a failed download.
					FinalBitmap finalBitmap = FinalBitmap.create(getActivity());
					finalBitmap
							.configAnimationType(0);
					finalBitmap
							.configAnimation(AnimationUtils.loadAnimation(
									getActivity(), R.anim.activity_no_anim));
					finalBitmap
							.configLoadfailImage(DecorationEApplication.getBitmapByResourceId(R.drawable.person_info_icon));
					finalBitmap
							.configLoadingImage(DecorationEApplication.getBitmapByResourceId(R.drawable.person_info_icon));
					finalBitmap.display(mPicture, model.getPhoto());
	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Log.d(TAG, "onFailure");
				// Only status 601 switches to the failed layout; other failures leave the layout
				// as it was.
				switch (statusCode) {
				case 601:
					setContentLayByLoadState(LOADING_FAILED);
					break;
				default:
					break;
				}

			}

			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
				// The loading dialog and LOADING_GOING appear only while isLoadSuccess is false, so
				// later reloads run without them.
				if (!isLoadSuccess) {
					dialog.show(mContext.getSupportFragmentManager(),
							"LoadingFragment");
					// 显示载入中
					setContentLayByLoadState(LOADING_GOING);
				}

			}

			@Override
			public void onFinish() {
				Log.d(TAG, "onFinish");
				// Dismisses only when onStart showed the dialog under the same isLoadSuccess
				// check.
				if (!isLoadSuccess) {
					dialog.dismiss();
				}

				// 对于数据加载失败的界面的处理
				if (model != null && Constant.STATUS_SUCCESS.equals(model.getStatus())) {
					// model survives from earlier loads, so when this request produced no new
					// model the earlier status decides, and with no model at all the layout stays
					// unchanged.
					setContentLayByLoadState(LOADING_SUCCESS);
				} else if (model != null
						&& Constant.STATUS_ERROR.equals(model.getStatus())
						&& Constant.NULL_ERROR_CODE.equals(model.getMessage())) {
					// An error whose message equals the null-error code shows the empty layout
					// rather than the failure one.
					setContentLayByLoadState(LOADING_NOVALUE);
				} else if (model != null && Constant.STATUS_ERROR.equals(model.getStatus())) {
					setContentLayByLoadState(LOADING_FAILED);
				}

			}

		};

		AbRequestParams params = new AbRequestParams();
		// Only the user id is sent; the reply is handled by the listener above.
		params.put("userId", DecorationEApplication.getLoginUserId());
		mAbHttpUtil.post(getUrl(), params, mAbStringHttpResponseListener);
	}

	/**
	 * 获取指定url
	 */
	private String getUrl() {
		// 接口类
		String className = "CustomerPersonal";
		// 接口方法
		String methodName = "GetBasicInformation";
		// Joins host, server name, interface class and method with File.separator, which is "/" on
		// Android.
		return "http://server.example:80" + File.separator
				+ Constant.ServerName + File.separator
				+ className + File.separator + methodName;
	}

	protected void gotoLogin() {
		// The login flag is written with commit, which saves it synchronously before the host is
		// finished.
		PushManager.getInstance().stopService(getActivity());
		((AbActivity) getActivity()).abSharedPreferences.edit()
				.putBoolean(Constant.ON_LOGIN_KEY, false).commit();
		NotificationManager mNotificationManager = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, including message notifications.
		mNotificationManager.cancelAll();
		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		startActivity(intent);
		// Finishing the host keeps Back from returning to the profile after logout.
		getActivity().finish();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_person_center_layout;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		initViews(rootView);
	}

	@Override
	protected void contentLoadFiledBtnClick() {
		// Retrying from the failed layout repeats the same request.
		loadDataFromServer();
	}

	@Override
	protected void contentNoValueBtnClick() {
		loadDataFromServer();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each resume, so the profile is fetched again after returning from any screen
		// opened here.
		loadDataFromServer();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sets the FinalBitmap animation type to 1, replacing the 0 configured in onSuccess.
		FinalBitmap.create(getActivity()).configAnimationType(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAbStringHttpResponseListener != null) {
			// Clears the handler on the last request's listener; the check skips this when no load
			// was ever started.
			mAbStringHttpResponseListener.setHandler(null);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.personHeadImageView:
			// The viewer opens only for a non-empty photo URL, given as a one-item list starting
			// at position 0.
			if (model != null && model.getPhoto() != null
					&& model.getPhoto().length() > 0) {
				ArrayList<String> arrayList = new ArrayList<String>();
				arrayList.add(model.getPhoto());

				intent.setClass(getActivity(), ImageBrowseActivity.class);

				Bundle bundle = new Bundle();
				bundle.putInt(Constant.IMAGE_POSITION_KEY, 0);
				bundle.putSerializable(Constant.IMAGE_URL_LIST_KEY, arrayList);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.exit_btn:
			final ConfirmDialogFragment warnDialog = new ConfirmDialogFragment();

			// Any message the dialog sends through this handler dismisses it and logs out;
			// dismissAllowingStateLoss lets the dismissal go through even after state has been
			// saved.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					warnDialog.dismissAllowingStateLoss();
					gotoLogin();
				}
			};
			warnDialog.setmHandler(handler);
			warnDialog.show(getFragmentManager(),
					TAG);
			break;
		}
	}
}
