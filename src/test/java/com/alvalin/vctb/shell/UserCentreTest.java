package com.alvalin.vctb.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.login.LoginActivity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.utils.device.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        AppPrefs.clearUserToken();
        TestApp.logIn(backend, "operator", "operator456");
    }

    /** Empty fields send nothing; a wrong old password shows the backend's error. */
    @Test
    public void passwordChangeSaysWhyItFailed() {
        Activity userCentre = openUserCentre("operator", "operator123");
        TestApp.type(userCentre, R.id.old_password_edit, "operator123");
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
        shadowOf(choice.getListView()).performItemClick(1);
        Activity home = TestApp.next(userCentre);
        assertEquals("Device: C4050", TestApp.text(home, R.id.device_name_text_view));
    }

    @Test
    public void logsOut() {
        Activity userCentre = openUserCentre("operator", "operator123");
        assertEquals("Log out", TestApp.text(userCentre, R.id.login_logout_button));
        TestApp.click(userCentre, R.id.login_logout_button);
        assertFalse(AppPrefs.hasUserToken());
        Shell.awaitStarted(userCentre, LoginActivity.class);
    }
}
