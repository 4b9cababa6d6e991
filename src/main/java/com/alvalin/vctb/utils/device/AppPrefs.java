/*
 * Typed accessors over the key-value store inherited from SpHelper, each pairing a fixed string
 * key with a getter and a setter so callers never spell keys themselves. Getters pass a default to
 * get, so a key never written reads as false or the empty string, and the device type reads as the
 * PHONE constant's name.
 */
package com.alvalin.vctb.utils.device;

import android.text.TextUtils;

import com.alvalin.vctb.utils.pda.DeviceType;

public class AppPrefs extends SpHelper {

    /**
     * The sensor and UHF flags can only be switched on here; no method in this class writes false
     * back.
     */
    public static boolean isDeviceSensor() {
        return get("is_device_sensor", false);
    }

    public static void setDeviceSensor() {
        put("is_device_sensor", true);
    }

    public static boolean isDeviceUhf() {
        return get("is_device_uhf", false);
    }

    public static void setDeviceUhf() {
        put("is_device_uhf", true);
    }

    // userToken
    public static boolean hasUserToken() {
        // A token stored as the empty string counts as absent, the same as one never set or one
        // cleared by remove.
        return !TextUtils.isEmpty(get("userToken", ""));
    }

    public static void clearUserToken() {
        remove("userToken");
    }

    public static void setUserToken(String userToken) {
        put("userToken", userToken);
    }

    public static String getUserToken() {
        return get("userToken", "");
    }

    public static String getUserName() {
        return get("userName", "");
    }

    public static void setUserName(String userName) {
        put("userName", userName);
    }

    public static String getBuName() {
        return get("buName", "");
    }

    public static void setBuName(String buName) {
        put("buName", buName);
    }

    public static String getAccountId() {
        return get("accountId", "");
    }

    public static void setAccountId(String accountId) {
        put("accountId", accountId);
    }

    public static boolean isEnv() {
        return get("env", false);
    }

    public static void setEnv(boolean env) {
        put("env", env);
    }

    public static String getBuAppId() {
        return get("buAppId", "");
    }

    public static void setBuAppId(String buAppId) {
        put("buAppId", buAppId);
    }

    public static void setFunctionType(String type) {
        put("functionType", type);
    }

    public static String getFunctionType() {
        return get("functionType", "");
    }

    /**
     * Free-form key access; getString falls back to the empty string like the fixed-key getters.
     */
    public static void putString(String key, String value) {
        put(key, value);
    }

    public static String getString(String key) {
        return get(key, "");
    }

    /**
     * Stores the device's name string rather than the enum, so DeviceType.getDeviceType is needed
     * to map it back to a constant.
     */
    public static String getDeviceType() {
        return get("device_type", DeviceType.PHONE.getDeviceName());
    }

    public static void setDeviceType(String deviceName) {
        put("device_type", deviceName);
    }
}
