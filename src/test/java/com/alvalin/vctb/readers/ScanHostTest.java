/*
 * Checks the scan button on the free-trial login screen. With camera permission it opens a
 * scanner, the decoded QR text fills the host address field, and the scanner finishes. Without the
 * permission, tapping the button only shows a toast. setUp turns the free.trial setting on and
 * starts the backend, and tearDown turns the setting off again and stops the backend.
 */
package com.alvalin.vctb.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.main.StartActivity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.StandInBackend;

/** Free-trial login: the scan button opens the host scanner, whose QR fills the URL field. */
@RunWith(RobolectricTestRunner.class)
public class ScanHostTest {
    private StandInBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Free trial is switched on before any login screen opens, so the scan button is present.
        TestApp.setting("free.trial", "true");
    }

    @After
    public void tearDown() {
        TestApp.setting("free.trial", "false");
        backend.stop();
    }

    /** The app's start without a login: home sends the user to the login screen. */
    private Activity openLogin() {
        // Without a login, home starts the login screen in the background.
        Activity home = TestApp.next(TestApp.open(new Intent(app, StartActivity.class)));
        // A one-element array lets the polling lambda hand back the intent it found.
        Intent[] login = new Intent[1];
        TestBackend.await(() -> (login[0] = TestApp.started(home)) != null);
        // The recorded login intent is opened as an activity so the test can tap its buttons.
        return TestApp.open(login[0]);
    }

    @Test
    public void scannedQrFillsLoginUrl() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity login = openLogin();
        TestApp.click(login, R.id.scan_url_button);
        Activity scanner = TestApp.next(login);
        // The QR is decoded in the scanner; idle lets the result reach the login screen before the
        // field is read.
        CaptureFragment.decodeImage(TestApp.qrImage("http://10.1.2.3:8790"));
        TestApp.idle();
        assertEquals("http://10.1.2.3:8790", TestApp.text(login, R.id.input_url_address_edit_text));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void withoutCameraPermissionOnlyToast() {
        // With the camera denied, the click stops at the toast and no scanner starts.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Activity login = openLogin();
        TestApp.click(login, R.id.scan_url_button);
        assertEquals(app.getString(R.string.camera_permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.started(login));
    }
}
