/*
 * Stand-in for the maker's sensor SDK (com.alvalin.sensor), which no registry serves: it only
 * registers. register() asks the SignAction to sign a random challenge, with the activity given
 * to onCreate as the context, and reports code 1 ("registered") to the notifier when a signature
 * came back, else code 0.
 */
package com.alvalin.sensor;

import android.app.Activity;
import android.text.TextUtils;

import com.alvalin.common.register.OnRegisterNotifier;
import com.alvalin.common.register.SignAction;

import java.util.UUID;

public class AlvaLinSensorSDK {
    private static Activity activity;

    public static void onCreate(Activity host) {
        activity = host;
    }

    /** The ids only name the registering app to the real SDK's service. */
    public static void init(String venusId, String appId) {
    }

    public static void register(OnRegisterNotifier notifier, SignAction signAction) {
        signAction.sign(activity, UUID.randomUUID().toString(), (signInfo, signerAppid) -> {
            if (TextUtils.isEmpty(signInfo)) {
                notifier.onRegisterResult(0, "not signed");
            } else {
                notifier.onRegisterResult(1, "registered");
            }
        });
    }
}
