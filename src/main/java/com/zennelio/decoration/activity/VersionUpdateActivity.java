/*
 * Shows the installed version number and, when the user taps the update button, posts that version
 * to the server, parses the reply into a VersionUpdateModel and decides what to offer. The network
 * callbacks run in the order onStart, then onSuccess or onFailure, then onFinish. onSuccess and
 * onFailure only set the shared model field, and onFinish reads it to pick a dialog or a toast.
 * Confirming the update dialog sends a message to a Handler local to checkVersionUpdate. That
 * handler either installs an APK already saved under DownloadService's path, or starts
 * DownloadService to fetch it unless that service is already running.
 */
package com.zennelio.decoration.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbFileUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.decoration.R;
import com.zennelio.decoration.fragment.LoadingFragment;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.global.DecorationEApplication;
import com.zennelio.decoration.model.VersionUpdateModel;
import com.zennelio.decoration.service.DownloadService;
import com.zennelio.decoration.util.JSONParserUtil;

import java.io.File;
import java.util.List;

public class VersionUpdateActivity extends AbActivity {
    public static final String TAG = "VersionUpdateActivity";

    private AbTitleBar titleBar;

    private Context mContext;
    private LoadingFragment dialog;
    private Button versionUpdateBtn;
    private TextView versionUpdateTv;
    private AbHttpUtil mAbHttpUtil = null;
    /**
     * Result of the latest check. onSuccess writes the parsed reply and onFailure writes null;
     * onFinish and the confirm button read it, so it always reflects the most recent request.
     */
    private VersionUpdateModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setAbContentView(R.layout.version_update_layout);
        mContext = this.getApplication();
        dialog = LoadingFragment.newInstance();
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        titleBar = this.getTitleBar();
        titleBar.setTitleBarBackground(R.drawable.top_bar);
        titleBar.setTitleText("版 本 升 级");
        titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.RIGHT);
        titleBar.addLeftView(R.layout.titlebar_left_view_layout);
        titleBar.setleftViewOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        versionUpdateTv = (TextView) findViewById(R.id.versionNumber);
        // Shows the version the application reports, the same value that is sent as versionNum in
        // the update request.
        versionUpdateTv.setText(DecorationEApplication.getInstance().getVersionNum());
        initial();
    }

    private void initial() {
        this.versionUpdateBtn = (Button) findViewById(R.id.vesionUpdateButton);
        this.versionUpdateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                checkVersionUpdate();
            }
        });
    }

    /**
     * Shows the shared dialog layout with its default prompt text and an OK button that only
     * closes it; onFinish uses it when the server's error message equals Constant.NULL_ERROR_CODE.
     */
    private void showCustomDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_view);
        Button okBtn = (Button) dialog.findViewById(R.id.dialog_positive_button);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void checkVersionUpdate() {
        // The Handler is created during the button click, on the UI thread, so handleMessage also
        // runs there and may show toasts, start the service or open the installer. Only
        // LOAD_CODE_SUCCESS messages do anything; others fall out of the switch.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                VersionUpdateModel detailmodel = (VersionUpdateModel) msg.obj;
                switch (msg.what) {
                    case Constant.LOAD_CODE_SUCCESS: {
                        // 下载文件
                        if (detailmodel == null || !AbFileUtil.isCanUseSD()) {
                            showToast(R.layout.toast_message_layout, "未找到SD卡");
                            break;
                        }
                        // The path is DownloadService.getApkpath() followed directly by mNum and
                        // ".apk". For example, an mNum of "2.1" gives the download directory plus
                        // "2.1.apk", so an APK already saved for that same version is installed
                        // instead of fetched again.
                        File apkFile = new File(DownloadService.getApkpath() + detailmodel.getmNum() + ".apk");
                        if (!apkFile.exists()) {
                            // If DownloadService is already running, no second start is issued and
                            // nothing else happens on this tap.
                            if (!isServiceRun(VersionUpdateActivity.this)) {
                                Intent intent = new Intent();
                                intent.setClass(VersionUpdateActivity.this, DownloadService.class);
                                // The service gets the package URL from the reply and the same
                                // full path that was checked above, so the next check looks where
                                // the service was told to write.
                                intent.putExtra("URL", model.getmPackage());
                                intent.putExtra("APK_SDPATH", apkFile.toString());
                                startService(intent);
                            }
                        } else {
                            installApk(apkFile);
                        }
                    }
                        break;
                }
            }
        };
        AbRequestParams params = new AbRequestParams();
        // The request carries the installed version and a fixed systemType of "0".
        params.put("versionNum", DecorationEApplication.getInstance().getVersionNum());
        params.put("systemType", "0");
        mAbHttpUtil.post(getUrl(), params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                // Parsing happens before calling super so that model is already set when onFinish
                // runs.
                model = JSONParserUtil.CustomerCheckUpdate(content);
                super.onSuccess(statusCode, content);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The loading fragment appears before the request and is dismissed in onFinish,
                // which runs after both success and failure.
                dialog.show(getSupportFragmentManager(), "LoadingFragment");
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                Log.d(TAG, "onFailure");
                // Clearing model makes onFinish fall through to the generic failure toast, so a
                // result from an earlier tap is never reused.
                model = null;
                switch (statusCode) {
                    case 601:
                        // 连接超时
                        showToast("连接超时,请稍候再试!");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                // The reply status picks one of three outcomes. Success opens the confirm dialog.
                // Error shows either the plain dialog (for NULL_ERROR_CODE) or the server's data
                // text as a toast. Anything else, including a null model, shows the failure toast.
                if (model != null && Constant.STATUS_SUCCESS.equals(model.getStatus())) {
                    final Dialog dialog = new Dialog(VersionUpdateActivity.this, R.style.CustomDialog);
                    dialog.setContentView(R.layout.dialog_view);
                    Button okBtn = (Button) dialog.findViewById(R.id.dialog_positive_button);
                    TextView promtTv = (TextView) dialog.findViewById(R.id.promptTv);
                    promtTv.setText("发现最新版本，点击确定更新");
                    okBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Message msg = Message.obtain();
                            dialog.dismiss();
                            // The message is only sent when the reply includes a non-blank package
                            // URL; with an empty one the dialog just closes and nothing is
                            // downloaded or installed.
                            if (model.getmPackage() != null && model.getmPackage().trim().length() > 0) {
                                msg.what = Constant.LOAD_CODE_SUCCESS;
                                msg.obj = model;
                                handler.sendMessage(msg);
                            }
                        }
                    });
                    dialog.show();
                } else if (model != null && Constant.STATUS_ERROR.equals(model.getStatus())) {
                    if (model.getMessage().equals(Constant.NULL_ERROR_CODE)) {
                        showCustomDialog();
                    } else {
                        showToast(model.getData());
                    }
                } else {
                    showToast("更新失败");
                }
            }
        });
    }

    /**
     * Asks for at most 50 running services and compares each class name with DownloadService's,
     * returning true on the first match; a service beyond those 50 would not be found.
     */
    public boolean isServiceRun(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(50);
        for (ActivityManager.RunningServiceInfo info : list) {
            System.out.println(info.service.getClassName());
            if (info.service.getClassName().equals(DownloadService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private void installApk(File apkFile) {
        if (apkFile != null && apkFile.exists()) {
            // The NEW_TASK flag and the APK MIME type hand the file to the system package
            // installer; a null or missing file makes this method do nothing.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 文件作为数据源
            i.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            startActivity(i);
        }
    }

    private String getUrl() {
        // Joins host:port, server name and endpoint with File.separator, which is "/" on Android
        // and so also works as the URL path separator.
        return Constant.ServerHost + ":" + Constant.ServerPort + File.separator + Constant.ServerName + File.separator + Constant.CustomerCheckUpdate; // 版本升级
    }

    @Override
    public void finish() {
        super.finish();
        // The closing animation is applied on every finish, including the one triggered by the
        // title bar's left view.
        this.overridePendingTransition(R.anim.activity_global_close_enter, R.anim.activity_global_close_exit);
    }
}
