package com.alvalin.vctb.utils.device;

/**
 * Keyed access to the app's preference store for values that AppPrefs has no accessor for.
 */
public class PreferenceUtils extends SpHelper {

    public static String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return get(key, defaultValue);
    }
}
