package com.alvalin.vctb.network.api;

import android.content.Context;

import androidx.annotation.StringRes;

import com.alvalin.dnv.vetrust.R;

/**
 * Texts for the codes the app gets back: business result codes inside a response's data,
 * ApiException codes of a failed call, and result codes of the UHF reader SDK.
 */
public class ErrorStrings {

    /**
     * A business result code (a check or query result, a VID's error_code). 6000 and 6004 are
     * success codes where the caller expects them; elsewhere 6004 means the VID is a collection.
     */
    @StringRes
    public static int getErrorResId(int code) {
        switch (code) {
            case 6004:
                return R.string.vid_is_collection_id;
            case 6005: return R.string.vid_already_bound_sku;
            case 6006:
                return R.string.vid_already_bond_collection_id;
            case 6011:
                return R.string.child_level_too_high;
            default:
                return R.string.operation_failed;
        }
    }

    /** The code of an ApiException: 100001 (no token) and 100004 (unknown token) mean login again. */
    @StringRes
    public static int getOperationErrorResId(int code) {
        if (ExceptionMessages.isLoginTokenInvalid(String.valueOf(code))) {
            return R.string.token_expire;
        }
        return getErrorResId(code);
    }

    /** A UHF reader SDK result code other than 1 (success). */
    public static String getErrorMessage(Context context, int code) {
        return context.getString(R.string.uhf_read_failed, code);
    }
}
