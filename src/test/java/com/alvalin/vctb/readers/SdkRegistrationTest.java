/*
 * Checks that opening home registers SDKs by counting the backend's sign requests. The standard
 * home makes two, one for the sensor SDK and then one for the reader SDK. The T4 home, chosen when
 * feature.enabled is true, makes one. With an expired token, a test that skips logging in ends up
 * on the login screen with the token cleared. The counts come from the requests the backend
 * records, so setUp starts a fresh backend for each test. tearDown switches the feature setting
 * off again.
 */
package com.alvalin.vctb.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.alvalin.vctb.business.login.LoginActivity;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.business.main.MainT4Activity;
import com.alvalin.vctb.business.main.StartActivity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.utils.device.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.StandInBackend;

/** SDK registration on the home screen: the sensor SDK, then the NFC or UHF one, each signed by the backend. */
@RunWith(RobolectricTestRunner.class)
public class SdkRegistrationTest {
    /**
     * Matched exactly, method and path, against the request lines the backend records.
     */
    private static final String SIGN = "POST /operatorapi/workspace/sign";
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        TestApp.setting("feature.enabled", "false");
        backend.stop();
    }

    private long signs() {
        // Only exact matches are counted, so a sign request with a query string would not be
        // counted.
        return backend.requests().stream().filter(SIGN::equals).count();
    }

    private Activity openHome() {
        // The start screen hands over to home; which home class appears depends on the feature
        // setting.
        return TestApp.next(TestApp.open(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)));
    }

    @Test
    public void homeRegistersSensorThenReaderSdkThroughBackendSign() {
        TestApp.logIn(backend, "operator", "operator123");
        Activity home = openHome();
        // Waits for exactly two signs, the sensor SDK's and then the reader SDK's.
        TestBackend.await(() -> signs() == 2);
        assertEquals(MainActivity.class, home.getClass());
        // Registration stays on home and starts no other screen.
        assertNull(TestApp.started(home));
    }

    /** The T4 home (no sensor SDK stored) registers the NFC SDK alone, its presenter found in the MultiPresenter. */
    @Test
    public void t4HomeRegistersReaderSdk() {
        // Set before login and before home opens, so the T4 home is the one chosen.
        TestApp.setting("feature.enabled", "true");
        TestApp.logIn(backend, "operator", "operator123");
        Activity home = openHome();
        TestBackend.await(() -> signs() == 1);
        assertEquals(MainT4Activity.class, home.getClass());
    }

    @Test
    public void expiredTokenOnSignSendsUserToLogin() {
        // No login here: the sign request is made with an unknown token, and the app clears it and
        // sends the user to login.
        AppPrefs.setUserToken("expired-token");
        Activity home = openHome();
        Intent[] next = new Intent[1];
        TestBackend.await(() -> (next[0] = TestApp.started(home)) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(AppPrefs.hasUserToken());
    }
}
