/*
 * Stand-in for zxing-library's CodeUtils (com.uuzuche.lib_zxing.activity), which no registry
 * serves: the torch switch and the decode callback type, as the project calls them.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

public class CodeUtils {

    /** The stand-in camera has no torch. */
    public static void isLightEnable(boolean isEnable) {
    }

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap bitmap, String result);

        void onAnalyzeFailed();
    }
}
