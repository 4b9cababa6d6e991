package com.alvalin.vctb.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.View;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.utils.pda.DeviceType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.backend.StandInBackend;

/** The tracing menu reached from home's tracing button. */
@RunWith(RobolectricTestRunner.class)
public class TracingMenuTest {
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static List<Integer> readers(Activity menu) {
        List<Integer> shown = new ArrayList<>();
        for (int id : new int[]{R.id.scan_qr_button, R.id.scan_nfc_button, R.id.scanner_button, R.id.uhf_button}) {
            shown.add(menu.findViewById(id).getVisibility());
        }
        return shown;
    }

    @Test
    public void menuShowsTheReadersOfTheDeviceType() {
        Activity phone = Tracing.menu(backend);
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), readers(phone));

        AppPrefs.setDeviceType(DeviceType.C4050.getDeviceName());
        assertEquals(List.of(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE), readers(Tracing.menu()));
    }

    @Test
    public void nfcButtonSaysWhenThereIsNoNfcAndOffersSettingsWhenItIsOff() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(false);
        Activity menu = Tracing.menu(backend);
        TestApp.click(menu, R.id.scan_nfc_button);
        assertEquals(menu.getString(R.string.no_support_nfc), ShadowToast.getTextOfLatestToast());

        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NFC);
        shadowOf(NfcAdapter.getDefaultAdapter(menu)).setEnabled(false);
        Activity again = Tracing.menu();
        TestApp.click(again, R.id.scan_nfc_button);
        assertEquals(menu.getString(R.string.nfc_off_tips), Tracing.confirmLast());
        assertEquals(android.provider.Settings.ACTION_NFC_SETTINGS, TestApp.started(again).getAction());
        assertNull(TestApp.started(again));
    }
}
