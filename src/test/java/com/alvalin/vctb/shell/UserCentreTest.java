/*
 * Robolectric tests of the user centre: changing the password, choosing the device type and
 * logging out from both home screens. Each test logs in the operator against a fresh test backend,
 * and openUserCentre then starts the app and taps home's right button. logOutOver instead builds
 * the home under an ActivityController. That lets it stop the home while the user centre is on top
 * and restart it after logout, as the system would when returning to it.
 */
package com.alvalin.vctb.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.login.LoginActivity;
import com.alvalin.vctb.business.login.LoginT4Activity;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.business.main.MainT4Activity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.utils.device.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    private StandInBackend backend;

    @Before
    public void setUp() throws IOException {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Logs in first, so the user centre opens with an account and offers password change and log
     * out.
     */
    private Activity openUserCentre(String user, String password) {
        TestApp.logIn(backend, user, password);
        Activity home = Shell.startApp();
        TestApp.click(home, R.id.right_btn);
        return TestApp.next(home);
    }

    @Test
    public void changesThePasswordThatThenLogsIn() {
        Activity userCentre = openUserCentre("operator", "operator123");
        TestApp.type(userCentre, R.id.old_password_edit, "operator123");
        TestApp.type(userCentre, R.id.new_password_edit, "operator456");
        TestApp.click(userCentre, R.id.modify_password_button);
        TestBackend.await(() -> "Password changed".equals(Shell.dialogMessage()));
        // Dropping the stored token makes the next logIn a real login, which here uses the new
        // password.
        AppPrefs.clearUserToken();
        TestApp.logIn(backend, "operator", "operator456");
    }

    /** Empty fields send nothing; a wrong old password shows the backend's error. */
    @Test
    public void passwordChangeSaysWhyItFailed() {
        Activity userCentre = openUserCentre("operator", "operator123");
        TestApp.type(userCentre, R.id.old_password_edit, "operator123");
        // With the new password left empty, the screen only shows a toast and the backend gets no
        // request.
        TestApp.click(userCentre, R.id.modify_password_button);
        assertEquals("Please enter the password.", ShadowToast.getTextOfLatestToast());
        TestApp.type(userCentre, R.id.old_password_edit, "wrong");
        TestApp.type(userCentre, R.id.new_password_edit, "operator456");
        TestApp.click(userCentre, R.id.modify_password_button);
        TestBackend.await(() -> "Wrong old password".equals(Shell.dialogMessage()));
    }

    @Test
    public void choosesTheDeviceTypeThatHomeShows() {
        Activity userCentre = openUserCentre("operator", "operator123");
        TestApp.click(userCentre, R.id.device_type_button);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the second entry of the choice list; choosing it starts a home that reports
        // "Device: C4050".
        shadowOf(choice.getListView()).performItemClick(1);
        Activity home = TestApp.next(userCentre);
        assertEquals("Device: C4050", TestApp.text(home, R.id.device_name_text_view));
    }

    @Test
    public void logsOut() {
        logOutOver(MainActivity.class, LoginActivity.class);
    }

    @Test
    public void logsOutOfT4Home() {
        // This class has no tearDown reset, so the finally block puts the setting back even when
        // an assertion fails.
        TestApp.setting("feature.enabled", "true");
        try {
            Activity home = logOutOver(MainT4Activity.class, LoginT4Activity.class);
            // After logout the T4 home shows its business-unit label with nothing after it.
            assertEquals("Business unit: ", TestApp.text(home, R.id.role_name_text_view));
        } finally {
            TestApp.setting("feature.enabled", "false");
        }
    }

    /**
     * Logs out in the user centre opened from this home and comes back to the home beneath: log out
     * forgets the account, so neither that home nor one started afresh shows one.
     */
    private Activity logOutOver(Class<? extends Activity> screen, Class<? extends Activity> loginScreen) {
        TestApp.logIn(backend, "operator", "operator123");
        // setup() runs create, start and resume. Keeping the controller lets the test pause, stop
        // and restart this same home later.
        ActivityController<? extends Activity> home = Robolectric.buildActivity(screen).setup();
        // A precondition: unless an account shows before logout, the blank labels checked later
        // would prove nothing.
        assertNotEquals("Account: ", TestApp.text(home.get(), R.id.account_name_text_view));
        TestApp.click(home.get(), R.id.right_btn);
        Activity userCentre = TestApp.next(home.get());
        // The home is stopped as it would be once the user centre covers it.
        home.pause().stop();
        assertEquals("Log out", TestApp.text(userCentre, R.id.login_logout_button));
        TestApp.click(userCentre, R.id.login_logout_button);
        // The token is already gone right after the tap, before any screen change is awaited.
        assertFalse(AppPrefs.hasUserToken());
        Shell.awaitStarted(userCentre, loginScreen);
        // Restart and resume bring the same home back to the front, where it must redraw without
        // the account.
        home.restart().resume();
        Shell.awaitStarted(home.get(), loginScreen); // its SDK sign-in, logged out, goes to login
        assertEquals("Account: ", TestApp.text(home.get(), R.id.account_name_text_view));
        // A home started afresh from the launcher shows no account either.
        assertEquals("Account: ", TestApp.text(Shell.startApp(), R.id.account_name_text_view));
        return home.get();
    }
}
