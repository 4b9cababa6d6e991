/*
 * Wraps one private SharedPreferences file. Subclasses such as UserInfo and PreferenceUtils call
 * its protected get, put and remove methods with their own keys.
 */
package com.alvalin.vctb.utils.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvalin.vctb.application.AlvaLinApplication;

/**
 * The app's one preference store; AppPrefs and PreferenceUtils read and write it.
 */
public class SpHelper {
    private static final String NAME = "app_prefs";

    /**
     * Looks up the file through the application context on every call, so callers need no Context
     * of their own.
     */
    protected static SharedPreferences prefs() {
        return AlvaLinApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key that was stored as a different type makes SharedPreferences throw
     * ClassCastException.
     */
    protected static String get(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    protected static boolean get(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    protected static int get(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    protected static void put(String key, String value) {
        // apply writes to disk in the background. Reads made right afterwards already see the new
        // value in memory.
        prefs().edit().putString(key, value).apply();
    }

    protected static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    protected static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    protected static void remove(String key) {
        // Removing a key makes the next get return its default again.
        prefs().edit().remove(key).apply();
    }
}
