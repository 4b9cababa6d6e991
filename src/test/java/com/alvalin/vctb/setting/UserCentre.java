package com.alvalin.vctb.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.testing.TestApp;

import org.robolectric.RuntimeEnvironment;

import standin.backend.StandInBackend;

/** Reaches the user centre as a user does: log in, open the app, tap the home app bar's right icon. */
final class UserCentre {
    private UserCentre() {
    }

    /** Logs in as the operator and opens the app from its launcher; returns the home screen. */
    static Activity home(StandInBackend backend) {
        TestApp.logIn(backend, "operator", "operator123");
        Application app = RuntimeEnvironment.getApplication();
        return TestApp.next(TestApp.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
    }

    static Activity open(StandInBackend backend) {
        return from(home(backend));
    }

    static Activity from(Activity home) {
        TestApp.click(home, R.id.right_btn);
        return TestApp.next(home);
    }

    /** Runs the main looper for half a second: for what must not happen. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
