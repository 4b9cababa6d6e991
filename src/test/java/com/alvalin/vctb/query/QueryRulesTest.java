package com.alvalin.vctb.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.a.a.a.d;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.action.query.menu.SelectQueryOperationActivity;
import com.alvalin.vctb.business.action.query.reader.QueryVidActivity;
import com.alvalin.vctb.business.action.query.web.WebActivity;
import com.alvalin.vctb.business.login.LoginActivity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.utils.pda.DeviceType;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.backend.StandInBackend;

/** The rules the query rests on: readers by device type, NFC state, failed lookups, the page's load. */
@RunWith(RobolectricTestRunner.class)
public class QueryRulesTest {
    /**
     * Read per test instance; JUnit builds a new instance for each test method.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The device type is stored before the menu opens, so the menu builds its reader buttons from
     * it on creation.
     */
    private Activity menu(DeviceType type) {
        AppPrefs.setDeviceType(type.getDeviceName());
        return TestApp.open(new Intent(app, SelectQueryOperationActivity.class));
    }

    /**
     * Only VISIBLE counts as shown, so GONE and INVISIBLE both read as hidden; the id must exist
     * in the layout or this throws.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void menuShowsTheReadersOfTheDeviceType() {
        // A phone offers camera QR and NFC reading but neither the hardware scanner nor UHF.
        Activity phone = menu(DeviceType.PHONE);
        assertTrue(shown(phone, R.id.scan_qr_button) && shown(phone, R.id.scan_nfc_button));
        assertFalse(shown(phone, R.id.scanner_button) || shown(phone, R.id.uhf_button));
        // The C4050 type reverses the phone's buttons: no QR or NFC button, and the hardware
        // scanner button is shown.
        Activity c4050 = menu(DeviceType.C4050);
        assertFalse(shown(c4050, R.id.scan_qr_button) || shown(c4050, R.id.scan_nfc_button));
        assertTrue(shown(c4050, R.id.scanner_button));
    }

    @Test
    public void nfcButtonOffersSettingsWhenNfcIsOff() {
        // The permission, the adapter's hardware flag and the package feature together make NFC
        // look present while the adapter stays disabled, which is the case the prompt covers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NFC);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Activity menu = menu(DeviceType.PHONE);
        TestApp.click(menu, R.id.scan_nfc_button);
        assertEquals(app.getString(R.string.nfc_off_tips), QueryJobsTest.dialogMessage());
        // Confirming the prompt starts the system NFC settings action from the menu.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(Settings.ACTION_NFC_SETTINGS, TestApp.started(menu).getAction());
    }

    @Test
    public void nfcButtonToastsOnDeviceWithoutNfc() {
        // Without the hardware and feature setup used in the test above, the device has no NFC, so
        // the click only toasts and starts nothing.
        Activity menu = menu(DeviceType.PHONE);
        TestApp.click(menu, R.id.scan_nfc_button);
        assertEquals(app.getString(R.string.no_support_nfc), ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.started(menu));
    }

    @Test
    public void unknownTokenClearsItAndOpensLogin() throws Exception {
        StandInBackend backend = TestBackend.start();
        try {
            AppPrefs.setUserToken("expired");
            Activity camera = TestApp.open(new Intent(app, QueryVidActivity.class));
            // Hands a QR image to the capture fragment as if the camera had decoded it.
            CaptureFragment.decodeImage(TestApp.qrImage("VQ0000000001"));
            // The lookup runs in the background, so the test waits for the token to be cleared
            // before it checks which screen was started.
            TestBackend.await(() -> !AppPrefs.hasUserToken());
            assertEquals(LoginActivity.class.getName(), TestApp.started(camera).getComponent().getClassName());

            // The camera path already cleared the token, so it is set again to test the scanner
            // mode the same way.
            AppPrefs.setUserToken("expired");
            Activity scanner = TestApp.open(new Intent(app, QueryVidActivity.class)
                    .putExtra("mode", QueryVidActivity.MODE_SCANNER));
            // In scanner mode the code arrives as a broadcast carrying the scanned text, not
            // through the camera fragment.
            app.sendBroadcast(new Intent(d.ACTION_SCAN).putExtra(d.EXTRA_CODE, "VQ0000000001"));
            TestBackend.await(() -> !AppPrefs.hasUserToken());
            assertEquals(LoginActivity.class.getName(), TestApp.started(scanner).getComponent().getClassName());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void cameraShowsBackendMessageOrNetworkErrorAndScansOn() throws Exception {
        StandInBackend backend = TestBackend.start();
        try {
            // Logging in first means the only failures are the ones the test provokes.
            TestApp.logIn(backend, "operator", "operator123");
            Activity camera = TestApp.open(new Intent(app, QueryVidActivity.class));
            // A VID the backend does not know; its error text appears in the dialog word for word.
            CaptureFragment.decodeImage(TestApp.qrImage("VX404"));
            TestBackend.await(() -> "This chip is not registered".equals(QueryJobsTest.dialogMessage()));
            // The dialog must close by itself before the next scan, which shows the reader goes on
            // scanning.
            TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());

            // Stopping the backend makes the next lookup fail at the network; nulling it keeps
            // finally from stopping it a second time.
            backend.stop();
            backend = null;
            CaptureFragment.decodeImage(TestApp.qrImage("VQ0000000001"));
            TestBackend.await(() -> app.getString(R.string.network_err).equals(QueryJobsTest.dialogMessage()));
            // A network error neither finishes the reader nor starts another screen.
            assertFalse(camera.isFinishing());
            assertNull(TestApp.started(camera));
        } finally {
            if (backend != null) {
                backend.stop();
            }
        }
    }

    @Test
    public void pageLoadsWithoutSkuTokenInChineseAndKeepsItsAddressOnRecreation() {
        // The zh qualifier makes the page send zh_Hans as its lang header.
        RuntimeEnvironment.setQualifiers("zh");
        AppPrefs.setUserToken("t1");
        Activity from = menu(DeviceType.PHONE);
        // An empty address starts nothing, even when an SKU token is given.
        WebActivity.start(from, "", "sku");
        assertNull(TestApp.started(from));
        // With a null SKU token the skutoken header is left out entirely, as checked below.
        WebActivity.start(from, "http://127.0.0.1:8790/query/page?vid=A", null);
        Intent intent = TestApp.started(from);
        // setup runs the page through create, start and resume, so its WebView has already loaded
        // by the time the headers are read.
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class, intent).setup();
        Map<String, String> headers = shadowOf((WebView) page.get().findViewById(R.id.webView)).getLastAdditionalHttpHeaders();
        assertEquals("zh_Hans", headers.get("lang"));
        assertFalse(headers.containsKey("skutoken"));

        // After recreation the page reloads the address from its intent with the stored token t1
        // added; the address already has a query, so it is appended as &token=t1.
        page.recreate();
        WebView web = page.get().findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:8790/query/page?vid=A&token=t1", shadowOf(web).getLastLoadedUrl());
        // A download the page triggers is handed to the system DownloadManager and becomes its
        // first request.
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:8790/files/report.pdf", "ua", null,
                "application/pdf", 10);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://127.0.0.1:8790/files/report.pdf",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }
}
