/*
 * Runs an app update download inside a service that is both started and bound, and reports
 * progress through a status bar notification and an optional listener. A client calls
 * startAndBind, then passes an UpdateInfo and a listener to the DownloadBinder. The binder picks a
 * storage directory and hands the URL, target path, file name and MD5 to the info's Downloader,
 * together with a DownloadCallback. The callback creates the notification on start and updates it
 * whenever the rounded percentage changes. On success it either installs at once or posts a
 * tap-to-install notification, and each ending path calls stopDownload, which stops the service
 * and clears the static running flag.
 */
package com.alvalin.vctb.business.launcher.update.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.launcher.update.download.Downloader;
import com.alvalin.vctb.business.launcher.update.download.UpdateInfo;
import com.alvalin.vctb.business.launcher.update.utils.UpdateUtils;

import java.io.File;

public class DownloadService extends Service {
    /**
     * User-visible name of the notification channel. The channel id is the separate literal
     * "app_update_id", which createNotification must pass to both the channel and the builder.
     */
    private static final CharSequence channelName = "app_update_channel";

    private NotificationManager notificationManager;
    /**
     * Stays null until the downloader calls onStart. The error, progress and success code all
     * check it, so a failure before that point only stops the service and leaves the notification
     * alone.
     */
    private NotificationCompat.Builder notificationBuilder;
    private DownloadBinder binder = new DownloadBinder();
    /**
     * Static, so callers can check whether a download service is active without holding an
     * instance. startAndBind sets it true; onUnbind and stopDownload set it false.
     */
    public static boolean running = false;

    /**
     * 供外部启动service用
     * @param context
     * @param conn
     */
    public static void startAndBind(Context context, ServiceConnection conn) {
        Intent intent = new Intent(context, DownloadService.class);
        // Starting before binding keeps the service alive as a started service after the client
        // unbinds, until stopSelf runs. BIND_AUTO_CREATE creates the service if it does not exist
        // yet.
        context.startService(intent);
        context.bindService(intent, conn, BIND_AUTO_CREATE);
        running = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        running = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any notify or cancel call, since every notification method below uses
        // this field.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        notificationManager = null;
        super.onDestroy();
    }

    /**
     * 创建通知栏提示 下载过程中显示
     */
    private void createNotification() {
        // Notification channels exist only from Android O. On older versions no channel is created
        // and the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("app_update_id", channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            channel.enableLights(false);
            notificationManager.createNotificationChannel(channel);
        }
        notificationBuilder = new NotificationCompat.Builder(this, "app_update_id");
        notificationBuilder.setContentTitle(getString(R.string.app_update_start_download))
                .setContentText(getString(R.string.app_update_connecting))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(UpdateUtils.drawableToBitmap(UpdateUtils.getAppIcon(this)))
                .setOngoing(true)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        // Id 0 is the single notification slot used throughout. Each later notify with 0 replaces
        // this entry, and cancel(0) removes it.
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void startDownload(UpdateInfo updateInfo, final DownloadListener listener) {
        String dirPath = "";
        // 1. 优先把 APP 缓存在外部存储器，获取的是 /sdcard/Android/data/<application package>/cache 这个路径下
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) || !Environment.isExternalStorageRemovable()) {
            try {
                // If this lookup throws, the exception is printed and dirPath stays empty, which
                // triggers the public Downloads fallback below.
                dirPath = getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(dirPath)) {
                dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        } else { // 获取的是 /data/data/<application package> 这个路径下
            dirPath = getCacheDir().getAbsolutePath();
        }
        // 2. 下载 APP 到本地
        String url = updateInfo.getApkFileUrl();
        if (TextUtils.isEmpty(url)) {
            // This runs before onStart, so notificationBuilder is still null and the call only
            // stops the service. The listener receives no onError.
            showErrorNotification(getString(R.string.version_update_server_error));
            return;
        }
        String filename = UpdateUtils.getApkName(updateInfo);
        File parent = new File(dirPath);
        if (!parent.exists()) {
            // Creates the whole directory chain if it is missing, so the downloader receives an
            // existing parent path.
            parent.mkdirs();
        }
        String newMd5 = updateInfo.getNewMd5();
        // The expected MD5 travels with the URL, directory and file name to the downloader.
        // Results come back through a DownloadCallback that wraps the listener.
        updateInfo.getDownloader().download(url, parent.getAbsolutePath(), filename, newMd5, new DownloadCallback(listener));
    }

    /**
     * 下载过程中异常显示提示
     *
     * @param msg
     */
    private void showErrorNotification(String msg) {
        if (notificationBuilder != null) {
            notificationBuilder.setContentTitle(UpdateUtils.getAppName(this)).setContentText(msg);
            Notification notification = notificationBuilder.build();
            // Assigning flags replaces every flag the builder set, including the ongoing flag from
            // setOngoing(true). The error notification can therefore be dismissed.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(0, notification);
        }
        stopDownload();
    }

    /**
     * 停止服务并重置运行状态
     */
    private void stopDownload() {
        // stopSelf ends the started state. running is cleared here as well as in onUnbind, because
        // the service can stop while a client is still bound.
        stopSelf();
        running = false;
    }

    /**
     * 文件下载回调接口
     */
    public interface DownloadListener {
        void onStart();


        /**
         * Receives the raw percent and the byte count, but only when the rounded percent changes.
         */
        void onProgress(float progress, long downloadBytes);

        /**
         * 下载进度
         *
         * @param bytesRead     已经下载多少字节
         */
        void onBytesRead(long bytesRead);

         /**
         * 下载异常
         *
         * @param msg 出错原因
         */
        void onError(String msg);

        /**
         * 下载完成回调 返回false 不安装 自己处理提示地址
         *
         * @param file 下载完成的文件
         * @return 是否进入安装
         */
        boolean onDownloadComplete(File file);
    }

    /**
     * 文件下载回调
     */
    class DownloadCallback implements Downloader.DownloadCallback {
        /**
         * Last rounded percentage reported. Because it starts at 0, a percent that rounds to 0
         * (below 0.5) is never reported, and the first report comes at 1.
         */
        int lastProgress = 0;
        /**
         * 产生的事件监听回掉
         */
        @Nullable
        private final DownloadListener listener;

        public DownloadCallback(@Nullable DownloadListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public void onStart() {
            // The notification is built only here, so it first appears once the downloader signals
            // the start.
            createNotification();

            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onProgress(float percent, long bytesRead) {
            // Updates are sent only when the rounded percentage changes. For example, 12.4 after
            // 12.0 is skipped, while 12.6 rounds to 13 and is sent. percent is treated as 0–100 to
            // match setProgress(100, ...).
            int progress = Math.round(percent);
            if (lastProgress != progress) {
                if (listener != null) {
                    // On each reported step the listener gets onBytesRead before onProgress, both
                    // with the same byte count.
                    listener.onBytesRead(bytesRead);
                    listener.onProgress(percent, bytesRead);
                }
                //通知栏
                if (notificationBuilder != null) {
                    notificationBuilder.setContentTitle(getString(R.string.version_update_loading) + UpdateUtils.getAppName(DownloadService.this))
                            .setContentText(progress + "%")
                            .setProgress(100, progress, false)
                            .setWhen(System.currentTimeMillis());
                    Notification notification = notificationBuilder.build();
                    // ONLY_ALERT_ONCE stops repeated progress updates on id 0 from sounding or
                    // vibrating again. Assigning flags also drops the ongoing flag set by the
                    // builder.
                    notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(0, notification);
                }
                lastProgress = progress;
            }
        }

        @Override
        public void onFailure(String msg) {
            if (listener != null) {
                listener.onError(msg);
            }
            try {
                // Removes the notification instead of showing an error text. The exception guard
                // covers the cancel and the stop together.
                notificationManager.cancel(0);
                stopDownload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(File file) {
            //下载完成回掉（成功）
            if (listener != null) {
                // A false return means the listener handles the file itself, so the service stops
                // without installing or changing the notification.
                if (!listener.onDownloadComplete(file)) {
                    stopDownload();
                    return;
                }
            }

            try {
                // If the app is in the foreground, or no notification was ever built, the
                // installer opens directly. Otherwise the notification gains a tap action that
                // opens the install intent. Example: with the app in the background and the
                // progress notification showing, the notification switches to the click-to-install
                // text.
                if (UpdateUtils.isAppOnForeground(DownloadService.this) || notificationBuilder == null) {
                    notificationManager.cancel(0);
                    UpdateUtils.installApp(DownloadService.this, file);
                } else {
                    Intent install = UpdateUtils.getInstallIntent(DownloadService.this, file);
                    // FLAG_UPDATE_CURRENT with request code 0 reuses any matching PendingIntent
                    // and replaces its extras with this install intent's.
                    PendingIntent pendingIntent = PendingIntent.getActivity(DownloadService.this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(pendingIntent)
                            .setContentTitle(UpdateUtils.getAppName(DownloadService.this))
                            .setContentText(getString(R.string.app_update_click_to_install))//点击安装
                            .setProgress(0, 0, false)
                            .setDefaults(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL | Notification.DEFAULT_ALL);
                    Notification notification = notificationBuilder.build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(0, notification);
                }

                stopDownload();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block stops the service even when the install or notification code
                // throws.
                stopDownload();
            }
        }
    }

    /**
     * Returned to clients by onBind. download is a plain method call, so startDownload runs on the
     * caller's thread.
     */
    public class DownloadBinder extends Binder {
        public void download(UpdateInfo updateInfo, DownloadListener listener) {
            startDownload(updateInfo, listener);
        }
    }

}
