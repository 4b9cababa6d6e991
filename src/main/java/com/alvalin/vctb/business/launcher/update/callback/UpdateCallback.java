package com.alvalin.vctb.business.launcher.update.callback;

/**
 * What the update dialog tells its host.
 */
public interface UpdateCallback {
    /**
     * The dialog is done: true after the new version was downloaded, false when it closed without.
     */
    void onComplete(boolean complete);

    /**
     * The downloaded APK.
     */
    void onResult(String filePath);
}
