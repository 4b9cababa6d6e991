package com.alvalin.vctb.network.api;

import com.alvalin.vctb.application.AlvaLinApplication;

/**
 * The same lookups as ErrorStrings for callers that hold an ApiException's code as text.
 */
public class ExceptionMessages {

    /** 100001: the request carried no token; 100004: the token is unknown or expired. */
    public static boolean isLoginTokenInvalid(String code) {
        return "100001".equals(code) || "100004".equals(code);
    }

    public static String getStandardAppErrorMessage(String code) {
        return AlvaLinApplication.getAppContext()
                .getString(ErrorStrings.getOperationErrorResId(Integer.parseInt(code)));
    }
}
