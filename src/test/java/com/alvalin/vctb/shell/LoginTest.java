/*
 * Robolectric tests that the app sends a logged-out user from home to login, that login works from
 * home through the user centre, and that the login form checks its fields. A fresh test backend is
 * started before each test and stopped after it. The captcha the form needs is read back from that
 * backend with lastCaptcha. One test turns on the "feature.enabled" setting, which makes the app
 * start on the T4 home and login screens, so tearDown always turns it off again.
 */
package com.alvalin.vctb.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.login.LoginActivity;
import com.alvalin.vctb.business.login.LoginT4Activity;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.business.main.MainT4Activity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInBackend backend;

    @Before
    public void setUp() throws IOException {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        // Without this reset, a test run after appStartsOnHomeThatSendsALoggedOutUserToLogin would
        // start on MainT4Activity and wait for the wrong login screen.
        TestApp.setting("feature.enabled", "false");
    }

    /** Home opens first; signing for the device SDKs needs a login, so a logged-out user is sent there. */
    @Test
    public void appStartsOnHomeThatSendsALoggedOutUserToLogin() {
        Activity home = Shell.startApp();
        assertTrue(home instanceof MainActivity);
        assertEquals("Device: Phone", TestApp.text(home, R.id.device_name_text_view));
        Shell.awaitStarted(home, LoginActivity.class);

        // With the setting on, the same launcher start lands on MainT4Activity, which redirects to
        // LoginT4Activity instead of LoginActivity.
        TestApp.setting("feature.enabled", "true");
        Activity t4Home = Shell.startApp();
        assertTrue(t4Home instanceof MainT4Activity);
        Shell.awaitStarted(t4Home, LoginT4Activity.class);
    }

    @Test
    public void logsInFromHomeThroughTheUserCentre() {
        Activity home = Shell.startApp();
        Shell.awaitStarted(home, LoginActivity.class);
        // The home's right button opens the user centre, and next returns the screen that tap
        // started.
        TestApp.click(home, R.id.right_btn);
        Activity userCentre = TestApp.next(home);
        TestApp.click(userCentre, R.id.login_logout_button);
        Activity login = TestApp.next(userCentre);
        // The login screen fetches its captcha in the background, so typing lastCaptcha before
        // this wait could type null.
        TestBackend.await(() -> backend.lastCaptcha() != null);
        TestApp.type(login, R.id.email_edit, "operator");
        TestApp.type(login, R.id.password_edit, "operator123");
        TestApp.type(login, R.id.verification_code, backend.lastCaptcha());
        TestApp.click(login, R.id.login_button);
        // Success finishes the login screen. Home then shows the account, and login starts a new
        // MainActivity.
        TestBackend.await(login::isFinishing);
        assertEquals("Account: Ada Operator", TestApp.text(home, R.id.account_name_text_view));
        Shell.awaitStarted(login, MainActivity.class);
    }

    /**
     * Each empty field has its own message and sends nothing (the captcha stays unused); a wrong
     * password shows the backend's error, clears the code and loads a fresh captcha.
     */
    @Test
    public void loginChecksEachFieldThenShowsTheBackendsError() {
        Activity login = TestApp.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        TestBackend.await(() -> backend.lastCaptcha() != null);
        // The first captcha is kept so that the later wait can tell that a different one was
        // loaded after the failed attempt.
        String captcha = backend.lastCaptcha();
        TestApp.click(login, R.id.login_button);
        assertEquals("Please enter the account.", TestApp.text(login, R.id.error_tips_text_view));
        TestApp.type(login, R.id.email_edit, "operator");
        // A password of only spaces counts as missing and gets the password message, not the
        // captcha one.
        TestApp.type(login, R.id.password_edit, "  ");
        // The login button drops a tap made within a second of the last, so clickAgain sleeps 1.1
        // s first; a plain click here would leave the old message showing.
        Shell.clickAgain(login, R.id.login_button);
        assertEquals("Please enter the password.", TestApp.text(login, R.id.error_tips_text_view));
        TestApp.type(login, R.id.password_edit, "wrong");
        Shell.clickAgain(login, R.id.login_button);
        assertEquals("Please enter the captcha.", TestApp.text(login, R.id.error_tips_text_view));

        TestApp.type(login, R.id.verification_code, captcha);
        Shell.clickAgain(login, R.id.login_button);
        TestBackend.await(() -> "Wrong username or password".equals(Shell.dialogMessage()));
        TestBackend.await(() -> !captcha.equals(backend.lastCaptcha()));
        // The rejected captcha is emptied from the field, so the user must type the new one.
        assertEquals("", TestApp.text(login, R.id.verification_code));
    }
}
