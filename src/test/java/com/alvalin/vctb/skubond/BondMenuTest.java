/*
 * Robolectric tests of the bond menu: the readers it lists for each stored device type, and what
 * its NFC button does when NFC is off or absent. Each menu comes from BondSteps.menu, which stores
 * the device type, logs in and opens the menu from home. Its setup turns NFC and the camera on
 * before each test.
 */
package com.alvalin.vctb.skubond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.nfc.NfcAdapter;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BondMenuTest extends BondSteps {

    @Test
    public void menuShowsTheReadersOfTheStoredDeviceType() throws Exception {
        Activity menu = menu("C4050");
        // A C4050 lists only the barcode scanner and UHF, with no camera or NFC entry.
        assertEquals(List.of("Barcode scanner", "UHF RFID"), TestApp.texts(menu));
    }

    @Test
    public void phonesShowCameraAndNfcAndScannerPdasAddTheScanner() throws Exception {
        assertEquals(List.of("Camera QR code", "NFC"), TestApp.texts(menu("PHONE")));
        assertEquals(List.of("Camera QR code", "NFC", "Barcode scanner"), TestApp.texts(menu("SUPOIN")));
    }

    @Test
    public void nfcSwitchedOffIsOfferedItsSettingsAndMissingNfcIsWarned() throws Exception {
        Activity menu = menu("PHONE");
        // With NFC off, the button shows a dialog pointing to the settings and starts no screen.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        TestApp.click(menu, R.id.scan_nfc_button);
        assertTrue(dialog().contains(text(R.string.nfc_off_tips)));
        assertNull(TestApp.started(menu));

        // This shadow flag is static, so finally sets it back to keep NFC present for later tests.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        try {
            // A new menu is opened so the button checks the hardware again after the change.
            Activity again = menu("PHONE");
            TestApp.click(again, R.id.scan_nfc_button);
            assertEquals(text(R.string.no_support_nfc), toast());
            assertNull(TestApp.started(again));
        } finally {
            ShadowNfcAdapter.setNfcHardwareExists(true);
        }
    }
}
