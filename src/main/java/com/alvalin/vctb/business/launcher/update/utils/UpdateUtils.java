/*
 * Static helpers used by the update flow, with no shared state: they turn a drawable into a
 * bitmap, read the app's icon and label, name the APK file after the new version, check whether
 * the app's own process is in the foreground, and build or launch the intent that installs a
 * downloaded APK.
 */
package com.alvalin.vctb.business.launcher.update.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.alvalin.vctb.business.launcher.update.download.UpdateInfo;

import java.io.File;
import java.util.List;

/**
 * App and APK helpers of the update: icon, name, foreground check and the install intent.
 */
public class UpdateUtils {

    /**
     * Returns the drawable's own bitmap when it has one. Otherwise it draws the drawable into a
     * new ARGB bitmap of its intrinsic size. Each side is clamped to at least 1, because drawables
     * such as plain colours report -1 and createBitmap rejects sizes below 1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable getAppIcon(Context context) {
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * For example, version "2.1.0" gives "update_2.1.0.apk". A null version is concatenated as the
     * text "null".
     */
    public static String getApkName(UpdateInfo updateInfo) {
        return "update_" + updateInfo.getNewVersion() + ".apk";
    }

    /**
     * Returns true only when some running process has the app's package name and foreground
     * importance. When getRunningAppProcesses gives null, or no entry matches, the result is
     * false.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void installApp(Context context, File file) {
        context.startActivity(getInstallIntent(context, file));
    }

    /**
     * From API 24 on the APK is handed over through the app's FileProvider.
     */
    public static Intent getInstallIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, for example a
        // service, because startActivity from such a context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider", and it must match a provider
            // declared in the manifest. The read grant lets the installer open the content URI.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Below API 24 a plain file URI is passed to the installer instead.
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }
}
