package com.alvalin.vctb.network.model.login;

import com.alvalin.vctb.network.model.uhf.UHFConfig;
import com.alvalin.vctb.utils.device.SpHelper;
import com.google.gson.Gson;

/**
 * The logged-in user's account and permissions, filled from AccountInfo at login, and the user's
 * scan, GPS and UHF choices, all kept in the app's preference store.
 */
public class UserInfo extends SpHelper {

    public static void save(AccountInfo info) {
        put("user_id", info.getUserId());
        put("org_id", info.getOrgId());
        put("account", info.getAccount());
        put("project_appid", info.getProjectAppid());
        put("sku_auth", info.isSkuAuth());
        put("track_auth", info.isTrackAuth());
        put("collection_auth", info.isCollectionAuth());
    }

    /**
     * Forgets the account that save stored, as at log out.
     */
    public static void clear() {
        for (String key : new String[]{"user_id", "org_id", "account", "project_appid", "sku_auth", "track_auth", "collection_auth"}) {
            remove(key);
        }
    }

    public static String getUserId() {
        return get("user_id", "");
    }

    /**
     * -1 when no account was loaded.
     */
    public static int getOrgId() {
        return get("org_id", -1);
    }

    public static String getAccount() {
        return get("account", "");
    }

    public static String getProjectAppid() {
        return get("project_appid", "");
    }

    public static boolean getSkuAuth() {
        return get("sku_auth", false);
    }

    public static boolean getTrackAuth() {
        return get("track_auth", false);
    }

    public static boolean getCollectionAuth() {
        return get("collection_auth", false);
    }

    /**
     * True (the default) scans one code at a time with the camera, false scans many.
     */
    public static boolean getCameraConfig() {
        return get("camera_config", true);
    }

    public static void saveCameraConfig(boolean single) {
        put("camera_config", single);
    }

    /**
     * Whether tracing uploads ask for the location; null while the user never chose.
     */
    public static Boolean getGpsConfig() {
        return prefs().contains("gps_config") ? get("gps_config", false) : null;
    }

    public static void saveGpsConfig(boolean gps) {
        put("gps_config", gps);
    }

    /**
     * The saved UHF reader settings, or null when none were saved.
     */
    public static UHFConfig getUHFConfig() {
        return new Gson().fromJson(get("uhf_config", ""), UHFConfig.class);
    }

    /**
     * The frequency also goes under "uhf_freq", the key the UHF reader screens check.
     */
    public static void saveUHFConfig(UHFConfig config) {
        put("uhf_config", new Gson().toJson(config));
        put("uhf_freq", config.getFreqNumber());
    }
}
