/*
 * Runs the scan-to-query flow from a home screen to the chip page WebView, reading the chip by
 * camera QR, NFC or PDA scanner broadcast, against a backend started for each test and logged in
 * as operator. menu() opens a home screen and its query menu, and byQr() continues through the
 * camera to the page. The page checks compare the loaded URL with PAGE plus the upper-cased VID
 * and the stored token, and also check the extra headers the WebView was given. tearDown turns
 * feature.enabled off again after the T4 test turned it on.
 */
package com.alvalin.vctb.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.a.a.a.d;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.action.query.reader.QueryVidActivity;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.business.main.MainT4Activity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.utils.DeviceUtils;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.utils.pda.DeviceType;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.backend.StandInBackend;

/** Querying a chip from the home screens' scan-to-query button, by each reader, and back on its page. */
@RunWith(RobolectricTestRunner.class)
public class QueryJobsTest {
    /**
     * The VID and then a token parameter follow the trailing vid= in every page URL expected here.
     */
    static final String PAGE = "http://127.0.0.1:8790/query/page?vid=";
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestApp.logIn(backend, "operator", "operator123");
    }

    @After
    public void tearDown() {
        backend.stop();
        TestApp.setting("feature.enabled", "false");
    }

    /** Home's scan-to-query button, then the menu it opens. */
    static Activity menu(Class<? extends Activity> home) {
        // Opens the given home screen class, taps scan-to-query and returns the menu screen it
        // started.
        Activity screen = TestApp.open(new Intent(RuntimeEnvironment.getApplication(), home));
        TestApp.click(screen, R.id.scan_to_query_button);
        return TestApp.next(screen);
    }

    /** The camera (no server-address hint) shown the chip's QR code, and the screen that opens from there. */
    static Activity byQr(Activity menu, String vid) {
        TestApp.click(menu, R.id.scan_qr_button);
        Activity camera = TestApp.next(menu);
        // The camera opened from the query menu shows no server-address hint.
        assertFalse(TestApp.texts(camera).contains(camera.getString(R.string.scan_host_hint)));
        CaptureFragment.decodeImage(TestApp.qrImage("https://v.example/q/" + vid));
        // The camera finishes once it has a chip, and the chip page is the screen it started.
        TestBackend.await(camera::isFinishing);
        return TestApp.next(camera);
    }

    /** The message of the latest dialog, or "" (a dialog without one, e.g. while it loads). */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing dialog and a missing message view both give "", so pollers can compare with
        // equals without null checks.
        TextView message = dialog == null ? null : dialog.findViewById(com.alvalin.prosdk.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void cameraQrOpensChipPageWithTokenAndSignedHeaders() throws Exception {
        // Read in lower case; the page URL carries it upper-cased as VQ0000000001.
        Activity page = byQr(menu(MainActivity.class), "vq0000000001");

        WebView web = page.findViewById(R.id.webView);
        assertEquals(PAGE + "VQ0000000001&token=" + AppPrefs.getUserToken(), shadowOf(web).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals("en", headers.get("lang"));
        // The skutoken differs by chip: sku-7f3a91 for VQ0000000001 here, and sku-2c8e44 for
        // VQ0000000002 in the NFC test.
        assertEquals("sku-7f3a91", headers.get("skutoken"));
        // The timestamp is in seconds and must be within a minute of the test's clock.
        long timestamp = Long.parseLong(headers.get("timestamp"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - timestamp) < 60);
        // The signature is HMAC-SHA256 over deviceid=<id>&timestamp=<seconds>, keyed with the
        // UTF-8 bytes of the key string and sent as lowercase hex; recomputing it here pins both
        // the string's format and the key.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("YOUR_SIGNATURE_KEY".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String signed = "deviceid=" + DeviceUtils.getDeviceId(page) + "&timestamp=" + timestamp;
        assertEquals(HexFormat.of().formatHex(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))), headers.get("signature"));
    }

    @Test
    public void nfcFromT4HomeOpensChipPage() {
        // The T4 home is run with feature.enabled on.
        TestApp.setting("feature.enabled", "true");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NFC); // granted on install
        // The NFC hardware, the feature and an enabled adapter are all reported so that the NFC
        // route is open.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        Activity menu = menu(MainT4Activity.class);
        TestApp.click(menu, R.id.scan_nfc_button);
        // Built from the intent the menu started, rather than through TestApp.next, so the test
        // holds the controller and can deliver newIntent to it.
        ActivityController<QueryVidActivity> reader = Robolectric.buildActivity(QueryVidActivity.class,
                TestApp.started(menu)).setup();
        assertEquals(app.getString(R.string.query_nfc_hint), TestApp.text(reader.get(), R.id.query_hint_text));

        // The tag arrives as a new intent to the reader that is already running.
        reader.newIntent(TestApp.nfcTag("VQ0000000002"));
        TestBackend.await(reader.get()::isFinishing);
        Activity page = TestApp.next(reader.get());
        WebView web = page.findViewById(R.id.webView);
        assertEquals(PAGE + "VQ0000000002&token=" + AppPrefs.getUserToken(), shadowOf(web).getLastLoadedUrl());
        assertEquals("sku-2c8e44", shadowOf(web).getLastAdditionalHttpHeaders().get("skutoken"));
    }

    @Test
    public void pdaScannerShowsUnknownChipMessageThenReadsOn() {
        AppPrefs.setDeviceType(DeviceType.SUPOIN.getDeviceName());
        Activity menu = menu(MainActivity.class);
        TestApp.click(menu, R.id.scanner_button);
        Activity reader = TestApp.next(menu);

        scan("https://v.example/q/VX9999");
        // An unknown VID shows the unregistered message in a dialog.
        TestBackend.await(() -> "This chip is not registered".equals(dialogMessage()));
        // a read while the message shows (two seconds) is dropped
        scan("VQ0000000001");
        // After the dialog closes, nothing has been started and the reader is still open, so the
        // read made while it showed was not queued.
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(reader.isFinishing());
        assertNull(TestApp.started(reader));

        // A read after the dialog has closed is taken and opens the page.
        scan("VQ0000000001");
        TestBackend.await(reader::isFinishing);
        WebView web = TestApp.next(reader).findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(PAGE + "VQ0000000001&token="));
    }

    private void scan(String code) {
        // Sent from the application context rather than from the reader screen.
        app.sendBroadcast(new Intent(d.ACTION_SCAN).putExtra(d.EXTRA_CODE, code));
        TestApp.idle();
    }

    @Test
    public void backStepsThroughPageHistoryThenCloses() {
        Activity page = byQr(menu(MainActivity.class), "VQ0000000001");
        WebView web = page.findViewById(R.id.webView);
        // the page loaded, then a link on it followed
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(PAGE + "VQ0000000002");

        // A hardware back press with history goes back one page, to index 0, instead of closing
        // the screen.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(0, web.copyBackForwardList().getCurrentIndex());
        assertFalse(page.isFinishing());
        // With the WebView at its first entry, the app-bar back button finishes the page.
        View back = page.findViewById(R.id.left_btn);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(page.isFinishing());
    }
}
