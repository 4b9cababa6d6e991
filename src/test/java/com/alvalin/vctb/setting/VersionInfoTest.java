/*
 * Tests the version info screen reached from the user centre. It shows the installed version, and
 * a newer version is offered, downloaded as an APK and handed to the installer. An equal version
 * toasts that it is already the latest. Offline, the check sends no request at all. Below the
 * minimum, the update is forced. A wrong secret gets the server error, and an empty one hides the
 * check. setUp saves the app secret and tearDown restores it, because one test changes it.
 * tearDown checks the backend for null, because one test stops it itself.
 */
package com.alvalin.vctb.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.launcher.update.service.DownloadService;
import com.alvalin.vctb.business.setting.versioninfo.VersionInfoActivity;
import com.alvalin.vctb.network.api.EnvConfig;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.zip.ZipFile;

import standin.backend.StandInBackend;

/** Version info from the user centre: the version shown, and the check against the version service. */
@RunWith(RobolectricTestRunner.class)
public class VersionInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInBackend backend;
    /**
     * The secret in effect before the test, put back in tearDown.
     */
    private String secret;

    @Before
    public void setUp() throws IOException {
        backend = TestBackend.start();
        secret = EnvConfig.getAppSecret();
    }

    @After
    public void tearDown() {
        TestApp.setting("app.secret", secret);
        if (backend != null) {
            backend.stop();
        }
    }

    private static VersionInfoActivity versionInfo(Activity centre) {
        TestApp.click(centre, R.id.version_info_button);
        return TestApp.next(centre);
    }

    /** The version the app is installed at (the service's seeded latest is 1.2.0, its minimum 1.0.0). */
    private void installed(String version) {
        // Rewrites the version name the package manager reports; a test that does not call this
        // sees 1.1.0, as the first test shows.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    /**
     * Taps check and waits for the offer, which appears as a fragment tagged dialog once the
     * version service replies.
     */
    private static DialogFragment checkUntilOffered(VersionInfoActivity info) {
        TestApp.click(info, R.id.check_update_button);
        TestBackend.await(() -> info.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        return (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static void awaitToast(Context context, int text) {
        // The check runs in the background, so the toast is polled for rather than read at once.
        TestBackend.await(() -> context.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedToItsInstall() throws IOException {
        // the system's side of binding the download service
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // The service's binder is registered for its component, so binding to DownloadService
        // reaches the instance built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(null));
        VersionInfoActivity info = versionInfo(UserCentre.open(backend));
        assertEquals("Current version: 1.1.0", TestApp.text(info, R.id.current_version_text_view));

        // The service's latest is 1.2.0, above the installed 1.1.0, so an offer is shown.
        View offer = checkUntilOffered(info).requireView();
        assertEquals("New version 1.2.0", ((TextView) offer.findViewById(R.id.update_title_text_view)).getText().toString());
        offer.findViewById(R.id.update_confirm_button).performClick();
        Intent[] install = new Intent[1];
        // The install intent is started only after the download finishes, so the test polls for
        // the next started activity.
        TestBackend.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The download is stored in the external cache under a name that carries the version; it
        // is a zip whose version.txt holds that version.
        try (ZipFile apk = new ZipFile(new File(app.getExternalCacheDir(), "update_1.2.0.apk"))) {
            assertEquals("1.2.0", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes()));
        }
    }

    @Test
    public void anEqualVersionIsAlreadyTheLatest() {
        // 1.2.0 equals the service's latest, so an equal version counts as the latest and no offer
        // is made.
        installed("1.2.0");
        VersionInfoActivity info = versionInfo(UserCentre.open(backend));
        TestApp.click(info, R.id.check_update_button);
        awaitToast(info, R.string.version_update_already_latest);
    }

    @Test
    public void offlineSaysSoAndSendsNothing() throws IOException {
        VersionInfoActivity info = versionInfo(UserCentre.open(backend));
        // With the backend stopped and no active network, the app sees no connection.
        backend.stop();
        backend = null;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A socket now listens on the version service's port: if the app sent a request, accept
        // would return instead of timing out after 500 ms.
        try (ServerSocket versionHost = new ServerSocket(URI.create(EnvConfig.getVersionManagementUrl()).getPort())) {
            versionHost.setSoTimeout(500);
            TestApp.click(info, R.id.check_update_button);
            // The toast is read right after the click, without waiting, so the offline case is
            // decided on the spot.
            assertEquals(info.getString(R.string.no_network_hint), ShadowToast.getTextOfLatestToast());
            assertThrows(SocketTimeoutException.class, versionHost::accept);
        }
    }

    @Test
    public void belowTheMinimumVersionTheUpdateCannotBeDeclined() {
        // 0.9.0 is below the minimum 1.0.0, so the offer cannot be cancelled and has no later
        // button.
        installed("0.9.0");
        DialogFragment offer = checkUntilOffered(versionInfo(UserCentre.open(backend)));
        assertFalse(offer.isCancelable());
        assertEquals(View.GONE, offer.requireView().findViewById(R.id.update_later_button).getVisibility());
    }

    @Test
    public void anUnknownAppGetsTheServerErrorAndNoSecretHidesTheCheck() {
        Activity centre = UserCentre.open(backend);
        // Set after the centre opens and before the version screen does, so only the check uses
        // the unknown secret.
        TestApp.setting("app.secret", "not-the-seeded-secret");
        VersionInfoActivity info = versionInfo(centre);
        TestApp.click(info, R.id.check_update_button);
        awaitToast(info, R.string.version_update_server_error);

        // With the secret set empty, a newly opened version screen hides its check button.
        TestApp.setting("app.secret", "");
        assertEquals(View.GONE, versionInfo(centre).findViewById(R.id.check_update_button).getVisibility());
    }
}
