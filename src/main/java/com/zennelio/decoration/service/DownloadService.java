/*
 * Downloads an update package in a service and reports on it through one notification. The start
 * intent supplies the URL and the target path, and the file is fetched into that path by a
 * listener. While the transfer runs, run() is re-posted every 300 ms to cycle the icon, and
 * progress callbacks move the bar. Success or failure stops that loop, updates or cancels the
 * notification and stops the service; success also opens the installer.
 */
package com.zennelio.decoration.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.ab.http.AbFileHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.zennelio.decoration.R;
import com.zennelio.decoration.global.Constant;

import java.io.File;

public class DownloadService extends Service implements Runnable {
    private static final String TAG = "DownloadService";

    private Context mContext = this;
    private String apkUrl;
    private NotificationManager mNotificationManager;
    /**
     * Every notify and cancel call uses this one id, so each update replaces the same notification
     * instead of adding another.
     */
    private static final int APK_DOWNLOAD_NOTIFICATION_ID = 1000001;
    private Notification mNotification;
    private AbHttpUtil mAbHttpUtil;
    private int mCount;
    private int[] mIconIds = new int[] {R.drawable.down_icon1, R.drawable.down_icon2, R.drawable.down_icon3};
    private static final String APKPath = Constant.APK_SD_PATH;
    public static String getApkpath() {
        return APKPath;
    }
    private String apkSDPath;
    /**
     * Created with no Looper argument, so it posts to the main thread that builds the service,
     * where run() executes.
     */
    private Handler mUpdateDownImageHandler = new Handler();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "DownloadService.onStartCommand()");
        // Both extras must be present: URL is where the request goes and APK_SDPATH is the file it
        // is written to.
        apkUrl = intent.getExtras().getString("URL");
        apkSDPath = intent.getExtras().getString("APK_SDPATH");
        startDownload();
        // If the process is killed before stopSelf, the system restarts the service and redelivers
        // this intent, so the download runs again with the same URL and path.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "DownloadService.onBind()");
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "DownloadService.onDestroy()");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "DownloadService.onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        // onCreate always runs before onStartCommand, so the notification exists before any
        // download callback touches it.
        setUpNotification();
        Log.d(TAG, "DownloadService.onCreate()");
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        downloadApk();
    }

    /**
     * 下载新版本并保存到SD卡文件中
     */
    private void downloadApk() {
        // Creates missing parent directories and an empty file first. An error here is only
        // printed, and the request is still sent.
        File file = new File(apkSDPath);
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {// 在SD卡中创建文件
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAbHttpUtil.post(apkUrl, new AbFileHttpResponseListener(file) {
            int mProgress;

            @Override
            public void onSuccess(int statusCode, File file) {
                Log.d(TAG, "mAbHttpUtil.onSuccess()");
                // The icon loop is stopped first so a pending run() cannot swap the finished icon
                // back to a download frame.
                mUpdateDownImageHandler.removeCallbacks(DownloadService.this);
                mNotification.icon = R.drawable.icon;
                mNotification.contentView.setTextViewText(R.id.msg_title, "下载完成");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mNotification.contentIntent = contentIntent;
                mNotificationManager.notify(APK_DOWNLOAD_NOTIFICATION_ID, mNotification);
                //安装
                installApk(file);

                stopSelf();
            }

            @Override
            public void onStart() {
                Log.d(TAG, "mAbHttpUtil.onStart()");
                mUpdateDownImageHandler.post(DownloadService.this);
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                Log.d(TAG, "mAbHttpUtil.onFailure()");
                mNotificationManager.cancel(APK_DOWNLOAD_NOTIFICATION_ID);
                // Stopping the loop after cancel matters, because the next run() would otherwise
                // post the notification again.
                mUpdateDownImageHandler.removeCallbacks(DownloadService.this);
                stopSelf();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // 总大小未知或不足1KB时无法计算进度
                if (totalSize / 1024 <= 0) {
                    return;
                }
                // Works in whole KB with integer division. For totalSize 2,048,000 and
                // bytesWritten 512,000 this is 500 * 100 / 2000 = 25. The guard above keeps the
                // divisor at least 1.
                int downProgress = ((bytesWritten / 1024 * 100) / (totalSize / 1024));
                Log.d(TAG, "mAbHttpUtil.onProgress()" + "总共大小：" + totalSize / 1024 + "KB " + " 已下载：" + bytesWritten / 1024 + "KB " + "进度为" + downProgress + "%");
                // Updates only when the whole percent changes, so there are at most about a
                // hundred notify calls. mProgress starts at 0, so a first 0% is never pushed.
                if (downProgress != mProgress) {
                    mProgress = downProgress;
                    mNotification.contentView.setProgressBar(R.id.progressbar, 100, mProgress, false);
                    mNotification.contentView.setTextViewText(R.id.progress_text, mProgress + "%");
                    mNotificationManager.notify(APK_DOWNLOAD_NOTIFICATION_ID, mNotification);
                }
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "mAbHttpUtil.onFinish()");
            }
        });
    }

    private void setUpNotification() {
        // This icon is replaced at once by the first download frame. Nothing is shown until run()
        // or a progress update calls notify.
        mNotification = new Notification(R.drawable.icon, null, System.currentTimeMillis());
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.notification_progress_update);
        mNotification.icon = R.drawable.down_icon1;
        mNotification.contentView = rv;
    }

    private void installApk(File apkFile) {
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because a service context has no activity task to start into.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    @Override
    public void run() {
        Log.d(TAG, "mAbHttpUtil.mUpdateDownImageHandler.run()");
        mCount++;
        // The count is raised before indexing, so frames go down_icon2, down_icon3, down_icon1 and
        // round again.
        mNotification.icon = mIconIds[mCount % mIconIds.length];
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(APK_DOWNLOAD_NOTIFICATION_ID, mNotification);
        // Re-posts itself, so the loop lasts until removeCallbacks in onSuccess or onFailure.
        this.mUpdateDownImageHandler.postDelayed(this, 300);
    }

}
