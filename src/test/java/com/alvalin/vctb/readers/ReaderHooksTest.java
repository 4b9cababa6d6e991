/*
 * Walks from the start screen through home's query button and the query menu to the reader screen.
 * It then feeds the reader a read from NFC or from a device scanner. Each test expects the lookup
 * to finish the reader and open the chip page with the SKU access token the backend holds for that
 * VID. Before every test, setUp starts the backend, grants the NFC permission and logs in, and
 * tearDown stops the backend.
 */
package com.alvalin.vctb.readers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.provider.Settings;

import com.a.a.a.d;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.action.query.reader.QueryVidActivity;
import com.alvalin.vctb.business.main.StartActivity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.utils.pda.DeviceType;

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

import standin.backend.StandInBackend;

/** Home -> query -> NFC or scanner reader: a tag and a PDA scan reach the screen's read hooks. */
@RunWith(RobolectricTestRunner.class)
public class ReaderHooksTest {
    /**
     * A fresh backend is started in setUp and stopped in tearDown for every test.
     */
    private StandInBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Only the permission is granted for every test; NFC hardware is added just by the tests
        // that call nfcHardware.
        shadowOf(app).grantPermissions(Manifest.permission.NFC);
        TestApp.logIn(backend, "operator", "operator123");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Both the adapter's hardware flag and the package feature are set so NFC looks present; the
     * adapter stays disabled unless a test enables it.
     */
    private void nfcHardware() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    /** Home's query button, then the menu's reader button: the reader screen, resumed. */
    private ActivityController<QueryVidActivity> openReader(int button) {
        // The start screen hands over to home, and home is the activity kept here.
        Activity home = TestApp.next(TestApp.open(new Intent(app, StartActivity.class)));
        TestApp.click(home, R.id.scan_to_query_button);
        Activity menu = TestApp.next(home);
        TestApp.click(menu, button);
        // The intent the menu started is built into a new reader with setup, which takes it to
        // resumed so it can receive reads.
        return Robolectric.buildActivity(QueryVidActivity.class, TestApp.started(menu)).setup();
    }

    private void assertChipPageOpened(Activity reader, String skuAccessToken) {
        // The lookup runs in the background and the reader finishes once it has the result; only
        // then is the page it started checked.
        TestBackend.await(reader::isFinishing);
        Intent page = TestApp.started(reader);
        // The expected token is the one the backend holds for the scanned VID.
        assertEquals(skuAccessToken, page.getStringExtra("skuAccessToken"));
    }

    @Test
    public void nfcTagReachesReadHookWithItsVid() {
        nfcHardware();
        // With NFC enabled, the menu's NFC button opens the reader instead of prompting for
        // settings.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ActivityController<QueryVidActivity> reader = openReader(R.id.scan_nfc_button);
        // The tag is delivered as a new intent to the resumed reader; its VID is given in lower
        // case and is still found.
        reader.newIntent(TestApp.nfcTag("vq0000000001"));
        assertChipPageOpened(reader.get(), "sku-7f3a91");
    }

    @Test
    public void pdaScanReachesBarcodeHook() {
        // This device type makes the menu show the scanner button.
        AppPrefs.setDeviceType(DeviceType.SUPOIN.getDeviceName());
        ActivityController<QueryVidActivity> reader = openReader(R.id.scanner_button);
        // The scanned code is a whole address ending in the VID, and the reader still reaches the
        // chip page for it.
        app.sendBroadcast(new Intent(d.ACTION_SCAN).putExtra(d.EXTRA_CODE, "https://v.example/VQ0000000002"));
        assertChipPageOpened(reader.get(), "sku-2c8e44");
    }

    @Test
    public void nfcOffPromptOpensNfcSettings() {
        // NFC hardware is present but left disabled, so the NFC button prompts instead of opening
        // the reader.
        nfcHardware();
        Activity home = TestApp.next(TestApp.open(new Intent(app, StartActivity.class)));
        TestApp.click(home, R.id.scan_to_query_button);
        Activity menu = TestApp.next(home);
        TestApp.click(menu, R.id.scan_nfc_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(Settings.ACTION_NFC_SETTINGS, TestApp.started(menu).getAction());
    }
}
