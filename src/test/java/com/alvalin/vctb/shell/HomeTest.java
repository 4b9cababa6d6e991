/*
 * Tests the home screen and what its actions do without a network, without a login and without
 * permission. It also checks that a result dialog given zero time closes at once. With
 * feature.enabled set, the T4 home lists business units, reloads them when pulled, and goes back
 * to login once a restarted backend no longer knows the token. Shell starts the app and reads
 * dialogs. tearDown stops the current backend and puts back the feature and operator host settings
 * that tests change.
 */
package com.alvalin.vctb.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.action.query.menu.SelectQueryOperationActivity;
import com.alvalin.vctb.business.login.LoginActivity;
import com.alvalin.vctb.business.login.LoginT4Activity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
// a phone's screen, tall enough that the business units' rows are all laid out
@Config(qualifiers = "w400dp-h720dp")
public class HomeTest {
    /**
     * The token test replaces this with a new backend partway through, so tearDown stops whichever
     * one is current.
     */
    private StandInBackend backend;

    @Before
    public void setUp() throws IOException {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        TestApp.setting("feature.enabled", "false");
        // Puts back the operator host, which the T4 list test points at an unreachable port.
        TestApp.setting("operator.host", "http://127.0.0.1:8790");
    }

    /**
     * Losing the network is said at once; offline, an action only says so; online but logged out,
     * it asks for a login.
     */
    @Test
    public void homeActionsAskForTheNetworkThenALogin() {
        // Without a login the app opens home and starts the login screen; awaitStarted confirms
        // this before the network is cut.
        Activity home = Shell.startApp();
        Shell.awaitStarted(home, LoginActivity.class);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later in this test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The connectivity broadcast makes home notice the loss; idle lets its toast show.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.idle();
        assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
        // Cleared so the next toast can only come from the action, not from the lost-network
        // notice.
        ShadowToast.reset();
        TestApp.click(home, R.id.trace_back_button);
        assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
        // Offline, the action shows no dialog, only the toast.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online but still logged out, the action asks for a login in a dialog.
        TestApp.click(home, R.id.bonding_sku_button);
        assertEquals("Please click login first.", Shell.dialogMessage());
    }

    /** A user without the sku, track and collection permissions gets each action's own message. */
    @Test
    public void homeActionsNeedTheUsersPermission() {
        // This user lacks the sku, track and collection permissions but can still query.
        TestApp.logIn(backend, "viewer", "viewer123");
        Activity home = Shell.startApp();
        assertEquals("Account: Ben Viewer", TestApp.text(home, R.id.account_name_text_view));
        TestApp.click(home, R.id.bonding_sku_button);
        assertEquals("You have no permission to bind SKUs.", Shell.dialogMessage());
        TestApp.click(home, R.id.trace_back_button);
        assertEquals("You have no permission to trace.", Shell.dialogMessage());
        TestApp.click(home, R.id.collection_button);
        assertEquals("You have no permission for collections.", Shell.dialogMessage());
        TestApp.click(home, R.id.scan_to_query_button);
        // Query needs none of those permissions, so it opens the query menu.
        Shell.awaitStarted(home, SelectQueryOperationActivity.class);
    }

    /** A result dialog given no time closes at once and runs the callback it was given. */
    @Test
    public void tipsGivenNoTimeCloseAtOnceAndRunTheirCallback() {
        TipsDialog tips = new TipsDialog(Shell.startApp());
        tips.show();
        boolean[] called = {false};
        // With zero time the callback runs inside showCountdown, so the flag is already set when
        // it returns.
        tips.showCountdown(0, TipsDialog.TYPE_SUCCESS, "Done", () -> called[0] = true);
        assertTrue(called[0]);
        assertFalse(tips.isShowing());
    }

    /** The first load fails (host unreachable); pulling down loads the business units. */
    @Test
    public void t4HomeListsTheBusinessUnitsAndRefreshesThem() {
        TestApp.logIn(backend, "operator", "operator123");
        TestApp.setting("feature.enabled", "true");
        // Port 9 on the local host, which the test's javadoc calls unreachable, so the first load
        // fails.
        TestApp.setting("operator.host", "http://127.0.0.1:9");
        Activity home = Shell.startApp();
        // The loading dialog closing marks the end of the failed load, after which the list shows
        // No data.
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(TestApp.texts(home).contains("No data"));

        // The host is pointed back at the backend before the pull, so the refresh succeeds.
        TestApp.setting("operator.host", "http://127.0.0.1:8790");
        Shell.pull(home.findViewById(R.id.refresh_layout));
        // Waits until East Works is on screen; the other units are then checked among all texts.
        TestBackend.await(() -> Shell.shown(home).contains("East Works"));
        assertTrue(TestApp.texts(home).containsAll(List.of("North Works", "South Works")));
        // North Works is shown as the current unit after the refresh.
        assertEquals("Business unit: North Works", TestApp.text(home, R.id.role_name_text_view));
    }

    /**
     * A restarted backend knows no token: the next refresh goes back to the T4 login, and a new
     * login there shows the new user's account and business unit on home.
     */
    @Test
    public void t4HomeGoesBackToLoginWhenTheTokenExpired() throws IOException {
        TestApp.logIn(backend, "operator", "operator123");
        TestApp.setting("feature.enabled", "true");
        Activity home = Shell.startApp();
        TestBackend.await(() -> Shell.shown(home).contains("East Works"));

        // A newly started backend has no record of the old token.
        backend.stop();
        backend = TestBackend.start();
        Shell.pull(home.findViewById(R.id.refresh_layout));
        // The refresh, made with an unknown token, starts the T4 login and clears the stored
        // token.
        Activity login = TestApp.open(Shell.awaitStarted(home, LoginT4Activity.class));
        assertFalse(AppPrefs.hasUserToken());

        // The login screen fetches a captcha, and the backend keeps the last one issued so the
        // test can type it.
        TestBackend.await(() -> backend.lastCaptcha() != null);
        TestApp.type(login, R.id.email_edit, "viewer");
        TestApp.type(login, R.id.password_edit, "viewer123");
        TestApp.type(login, R.id.verification_code, backend.lastCaptcha());
        TestApp.click(login, R.id.login_button);
        // Once the login finishes, the home screen still open shows the new user's name and their
        // unit, South Works.
        TestBackend.await(login::isFinishing);
        assertEquals("Account: viewer", TestApp.text(home, R.id.account_name_text_view));
        assertEquals("Business unit: South Works", TestApp.text(home, R.id.role_name_text_view));
    }
}
