/*
 * Keeps process-wide state for the app: the static instance, preference-backed fields cached in
 * memory, and a bitmap cache, all set up in onCreate. onCreate copies a bundled base.db to the
 * database path on first start and then installs the global exception handler. The version check
 * posts the current version name to the server, and the listener's onFinish routes the parsed
 * model either to an inner Handler or to the caller's Handler. The inner Handler shows a confirm
 * dialog whose callback deletes any old apk file and starts DownloadService. The static helpers
 * that touch instance or bitmaps work only after onCreate has run.
 */
package com.zennelio.decoration.global;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbFileUtil;
import com.zennelio.decoration.R;
import com.zennelio.decoration.db.BaseDBSDHelper;
import com.zennelio.decoration.db.dao.UserDao;
import com.zennelio.decoration.fragment.ConfirmDialogFragment;
import com.zennelio.decoration.model.VersionUpdateModel;
import com.zennelio.decoration.service.DownloadService;
import com.zennelio.decoration.util.JSONParserUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>
 * 包名： com.zennelio.decoration.global
 * </p>
 * <p>
 * 描述： 单例模式，实现全局的variable
 * </p>
 */
public class DecorationEApplication extends Application {

	private static final String TAG = "DecorationEApplication";// 调试log标识
	/**
	 * Assigned in onCreate; getLoginUserId, getBitmapByResourceId and getAbSharedPreferences all
	 * dereference it and throw NullPointerException if used earlier.
	 */
	private static DecorationEApplication instance;
	/**
	 * Decode cache keyed by drawable resource id, created in onCreate and never cleared, so every
	 * cached bitmap stays in memory for the life of the process.
	 */
	private static Map<Integer, Bitmap> bitmaps;

	public static String getLoginUserId() {
		// Builds a new UserDao on every call and reads the stored user's id; nothing is cached
		// here.
		return new UserDao(instance).getUserVO().getUserId();
	}

	private String projectId;

	/**
	 * 获取项目id
	 * 
	 * @return
	 */
	public String getProjectId() {
		// Lazy read on first use; if the key is absent the field stays null, so the next call
		// reads preferences again.
		if (projectId == null) {
			projectId = getAbSharedPreferences().getString("projectId", null);
		}
		return projectId;
	}

	/**
	 * 设置项目id
	 * 
	 * @param projectId
	 *            项目id
	 */
	public void setProjectId(String projectId) {
		// commit() writes synchronously before the cached field changes, so a later process
		// reading the key sees the same value.
		getAbSharedPreferences().edit().putString("projectId", projectId)
				.commit();
		this.projectId = projectId;
	}

	private String nodeId;

	/**
	 * 获取节点id
	 * 
	 * @return
	 */
	public String getNodeId() {
		// Same lazy-read and write-through pattern as projectId, under the key "nodeId";
		// getVersionNum below does the same under "versionNum".
		if (nodeId == null) {
			nodeId = getAbSharedPreferences().getString("nodeId", null);
		}
		return nodeId;
	}

	/**
	 * 设置节点id
	 * 
	 * @param nodeId
	 *            节点id
	 */
	public void setNodeId(String nodeId) {
		getAbSharedPreferences().edit().putString("nodeId", nodeId).commit();
		this.nodeId = nodeId;
	}

	private String versionNum;

	/**
	 * 获取版本号
	 * 
	 * @return
	 */
	public String getVersionNum() {
		if (versionNum == null) {
			versionNum = getAbSharedPreferences().getString("versionNum", null);
		}
		return versionNum;
	}

	/**
	 * 设置版本号
	 * 
	 * @param versionNum
	 *            版本号
	 */
	public void setVersionNum(String versionNum) {
		getAbSharedPreferences().edit()
				.putString("versionNum", versionNum).commit();
		this.versionNum = versionNum;
	}

	private SharedPreferences abSharedPreferences = null;// 默认SharedPreferences名称

	public SharedPreferences getAbSharedPreferences() {
		// Normally already set by onCreate, so this branch runs only if onCreate has not assigned
		// it; mode 0 is Context.MODE_PRIVATE.
		if (abSharedPreferences == null) {
			abSharedPreferences = instance
					.getSharedPreferences("app_share", 0);
		}
		return abSharedPreferences;
	}

	private String mClientId;// 客户端id

	public String getmClientId() {
		if (this.mClientId != null) {
			return this.mClientId;
		}
		// The default here is an empty string, so after the first call the field is never null and
		// preferences are not read again in this process.
		this.mClientId = getAbSharedPreferences().getString(
				Constant.CLIENT_ID_KEY, "");
		return this.mClientId;
	}

	public void setmClientId(String mClientId) {
		// The field is updated before the write, the reverse order of the other setters.
		this.mClientId = mClientId;
		getAbSharedPreferences().edit()
				.putString(Constant.CLIENT_ID_KEY, mClientId).commit();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// bitmaps and instance are set first so the cache and the static accessors work before the
		// database copy below.
		bitmaps= new HashMap<Integer, Bitmap>();
		instance = this;

		abSharedPreferences = instance
				.getSharedPreferences("app_share", 0);

		try {
			// Copies the bundled database only when no file exists at the target path, so an
			// existing database is never overwritten.
			File baseDBFile = new File(BaseDBSDHelper.getDBFilePath());
			if (!baseDBFile.exists()) {
				baseDBFile.getParentFile().mkdirs();
				// Loaded as a classpath resource; try-with-resources closes the stream even when
				// reading or writing throws.
				try (InputStream is = getClass().getResourceAsStream("/assets/base.db")) {
					byte[] content = InputStreamToByte(is);
					AbFileUtil.writeByteArrayToSD(baseDBFile.getPath(), content, true);
				}
			}
			// 捕获错误日志
			GlobalExceptionHandler geHandler = GlobalExceptionHandler.getInstance();
			geHandler.init(instance);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * inputstream转byte[]
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	private byte[] InputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		// Reads one byte per call until read returns -1, holding the whole content in memory
		// before returning it.
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}

	public static DecorationEApplication getInstance() {
		return instance;
	}

	/**
	 * 判断指定包名的进程是否正在运行
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isRunning(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo app : list) {
			// Only an exact name match counts, so a process whose name merely starts with
			// packageName returns false unless another entry matches.
			if ((app.processName != null)
					&& app.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 版本更新检测
	 * 
	 * @param activity
	 * @param mHandler
	 */
	public static void checkVersionUpdate(final AbActivity activity,
			final Handler mHandler) {
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(activity);
		// A single dialog is shared by both handlers, so the confirm callback can dismiss the same
		// dialog it was shown from.
		final ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
		// Created with the no-argument constructor, so it binds to the calling thread's Looper;
		// checkVersionUpdate must run on a thread that has one, such as the main thread.
		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				final VersionUpdateModel model = (VersionUpdateModel) msg.obj;
				switch (msg.what) {
				case Constant.LOAD_CODE_SUCCESS:
					Bundle bundle = new Bundle();
					String context = "发现有新版本，是否更新？";
					bundle.putString(Constant.INTENT_PUT_VALUE_KEY_OF_DIALOG_CONTEXT,
							context);
					bundle.putString(Constant.INTENT_PUT_VALUE_KEY_OF_DIALOG_TITLE,
							"升级提示");
					bundle.putString(
							Constant.INTENT_PUT_VALUE_KEY_OF_DIALOG_CANCLE,
							"以后再说");
					bundle.putString(
							Constant.INTENT_PUT_VALUE_KEY_OF_DIALOG_CONFIRM,
							"立即更新");
					// Passed to the dialog through setmHandler; it never reads msg.what, so any
					// message the dialog sends leads to the download path.
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							confirmDialogFragment.dismissAllowingStateLoss();
							if (model == null) {
								if (AbFileUtil.isCanUseSD())
									activity.showToast(R.layout.toast_message_layout, "未找到SD卡");
							} else {
								// The file name is the apk folder plus the server's version
								// number, e.g. mNum "2.1" gives DownloadService.getApkpath() +
								// "2.1.apk".
								File apkFile = new File(
										DownloadService.getApkpath()
												+ model.getmNum() + ".apk");
								if (apkFile.exists()) {
									apkFile.delete();
								}

								// Skipped when a DownloadService is already running, so this path
								// starts at most one download at a time.
								if (!DecorationEApplication
										.isServiceRun(activity)) {
									Intent intent = new Intent();
									intent.setClass(activity,
											DownloadService.class);
									intent.putExtra("URL",
											model.getmPackage());
									intent.putExtra("APK_SDPATH",
											apkFile.toString());
									activity.startService(intent);
								}

							}
						}
					};
					confirmDialogFragment.setmHandler(handler);
					confirmDialogFragment.setMessage("发现新版本，请及时更新！");
					confirmDialogFragment.setFlag("1");
					confirmDialogFragment.setArguments(bundle);
					confirmDialogFragment.show(
							activity.getSupportFragmentManager(),
							"ConfirmDialogFragment");
					break;
				default:
					break;

				}
			}
		};
		// 获取版本号
		String versionName = null;
		int versionCode = 0;
		// If the package lookup fails, versionName stays null and that null is posted as
		// versionNum.
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 向服务器发送版本检测请求
		AbRequestParams params = new AbRequestParams();
		params.put("versionNum", versionName);
		params.put("systemType", "0");
		mAbHttpUtil.post(getVersionUrl(), params,
				new AbStringHttpResponseListener() {
					// onSuccess fills this field and onFinish reads it; it stays null if onSuccess
					// never runs.
					VersionUpdateModel model;

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						model = JSONParserUtil.CustomerCheckUpdate(content);
						Log.d(TAG, "onSuccess");
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						if (mHandler != null) {
							// handleMessage is called directly rather than through the queue, so
							// it runs synchronously on the callback's thread; an obtained Message
							// has what 0.
							mHandler.handleMessage(Message.obtain());
						}
					}

					@Override
					public void onFinish() {
						// Results for mHandler: success with a non-empty package sends what 2
						// after queuing LOAD_CODE_SUCCESS to the dialog handler; success with an
						// empty package sends nothing; error with NullError sends what 1; error
						// with any other message sends nothing; a null model or any other status
						// sends what 0.
						Message msg = Message.obtain();
						if (model != null && Constant.STATUS_SUCCESS.equals(model.getStatus())) {
							
							if (model.getmPackage() != null
									&& model.getmPackage().length() > 0) {
								msg.what = Constant.LOAD_CODE_SUCCESS;
								msg.obj = model;
								handler.sendMessage(msg);
								if (mHandler != null) {
									Message inMsg = Message.obtain();
									inMsg.what = 2;
									mHandler.handleMessage(inMsg);
								}

							} 
						} else if (model != null && Constant.STATUS_ERROR.equals(model.getStatus())) {
							if (Constant.NULL_ERROR_CODE.equals(model.getMessage())) {
								if (mHandler != null) {
									Message outmessge = Message.obtain();
									outmessge.what = 1;
									mHandler.handleMessage(outmessge);
								}

							}
						} else {
							if (mHandler != null) {
								mHandler.handleMessage(Message.obtain());
							}
						}
					}
				});
	}

	public static boolean isServiceRun(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at no more than 50 running services, so a DownloadService beyond that count is
		// reported as not running.
		List<ActivityManager.RunningServiceInfo> list = manager
				.getRunningServices(50);
		boolean isRunning = false;
		for (ActivityManager.RunningServiceInfo info : list) {
			System.out.println(info.service.getClassName());
			if (info.service.getClassName().equals(
					DownloadService.class.getName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;

	}

	/**
	 * 安装本地apk
	 * 
	 * @param apkFile
	 */
	@SuppressWarnings("unused")
	private static void installApk(File apkFile, AbActivity activity) {
		if (apkFile != null && apkFile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			activity.startActivity(i);
		}
	}

	/**
	 * 版本更新地址
	 * 
	 * @return
	 */
	private static String getVersionUrl() {
		// Joins the parts with ':' and File.separator, which is '/' on Android, giving ServerHost
		// + ":80/AppWebAPI/SystemApi/CustomerCheckUpdate".
		return Constant.ServerHost + ":"
				+ Constant.ServerPort + File.separator + Constant.ServerName
				+ File.separator + Constant.CustomerCheckUpdate;
	}

	
	public static Bitmap getBitmapByResourceId(int resourceId){
		Bitmap bitmap=null;
		// A cache hit returns the stored bitmap and a miss decodes and stores it; a null decode
		// result is stored too, so that id is decoded again on every call.
		if(bitmaps.get(resourceId)!=null){
			bitmap=bitmaps.get(resourceId);
		}else{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// Only node_defulat_bg is downsampled: inSampleSize 2 halves width and height, so a
			// 1000x800 image decodes to 500x400, a quarter of the pixels.
			if(resourceId==R.drawable.node_defulat_bg){
				options.inSampleSize = 2;
			}
			bitmap = BitmapFactory.decodeResource(
					DecorationEApplication.getInstance().getResources(), resourceId, options);
			bitmaps.put(resourceId, bitmap);
		}
		return bitmap;
	}
}
