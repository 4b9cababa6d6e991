package com.alvalin.vctb.application;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps itself reachable for the static helpers (prefs, toasts, resources).
 */
public class AlvaLinApplication extends Application {
    private static AlvaLinApplication instance;

    public static AlvaLinApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
