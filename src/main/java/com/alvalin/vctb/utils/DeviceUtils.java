/*
 * Answers device questions through static calls with no state kept. Language comes from the
 * default Locale, brand from Build, and network and camera from the given Context's system
 * services.
 */
package com.alvalin.vctb.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Facts about the device: language, brand, network and camera.
 */
public class DeviceUtils {

    /** The UI language for the "language" header, e.g. "en" or "zh". */
    public static String getLanguage() {
        // Returns only the language code, for example "en" in both en-US and en-GB.
        return Locale.getDefault().getLanguage();
    }

    /** The language tag sent inside business request bodies, e.g. "en-US". */
    public static String getBizLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    public static boolean isChineseLanguage() {
        // Locale.CHINESE has the code "zh", so this is true for zh-CN and zh-TW alike.
        return Locale.CHINESE.getLanguage().equals(getLanguage());
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Reads the Settings.Secure ANDROID_ID string.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the connectivity service is unavailable, the method reports no network instead of
        // throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is present but not yet connected still returns false.
        return info != null && info.isConnected();
    }

    public static boolean hasCamera(Context context) {
        // FEATURE_CAMERA_ANY counts a front, back or external camera.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
