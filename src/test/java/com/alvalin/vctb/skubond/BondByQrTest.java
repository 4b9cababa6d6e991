/*
 * Robolectric tests of bonding chips by QR code. Before each test the QR bond screen is opened
 * from the PHONE bond menu. scan opens the camera screen and show feeds a generated QR image to
 * CaptureFragment.decodeImage, idling so the result is handled. In the default mode the camera
 * closes after one accepted code. In multi-scan mode it keeps taking codes and counts them until
 * confirm.
 */
package com.alvalin.vctb.skubond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BondByQrTest extends BondSteps {
    private Activity qr;

    @Before
    public void openQrBond() throws Exception {
        qr = open(menu("PHONE"), R.id.scan_qr_button);
    }

    /** Opens the camera from the scan button and shows it a QR code of this text. */
    private Activity scan(String qrText) throws Exception {
        Activity camera = open(qr, R.id.scan_code_button);
        show(qrText);
        return camera;
    }

    private static void show(String qrText) {
        CaptureFragment.decodeImage(TestApp.qrImage(qrText));
        TestApp.idle();
    }

    @Test
    public void twoScannedChipsAreBondedToThePickedSku() throws Exception {
        // Both a link ending in the chip code and the bare code are accepted, and each accepted
        // read finishes the camera.
        TestBackend.await(scan("https://v.example/c/" + CHIP1)::isFinishing);
        awaitChips(qr, CHIP1);
        // The scan button ignores a second tap within a second, so the next camera would not open
        // without this wait.
        later();
        TestBackend.await(scan(CHIP2)::isFinishing);
        awaitChips(qr, CHIP1, CHIP2);
        pickSku(qr, R.id.select_sku_button, 0);
        confirmBothChips(qr);
    }

    @Test
    public void aChipAlreadyBoundIsRefusedWithItsMessage() throws Exception {
        Activity camera = scan(BOUND_CHIP);
        awaitDialog(text(R.string.vid_already_bound_sku));
        // A refused chip leaves the camera open for another try.
        assertFalse(camera.isFinishing());
    }

    @Test
    public void anUnreadableCodeSaysSo() throws Exception {
        scan("A1B2C3");
        awaitDialog(text(R.string.qr_code_invalid));
        // The camera is still open after the invalid code, so a link with nothing after the path
        // is shown to it and gets its own message.
        show("https://v.example/c/");
        awaitDialog(text(R.string.vid_not_empty));
    }

    @Test
    public void inMultiScanModeTheCameraTakesCodesUntilDone() throws Exception {
        // The right button's dialog answered with no switches the screen to multi-scan, shown by
        // the scan button's new label.
        TestApp.click(qr, R.id.right_btn);
        clickInDialog(R.id.no_button);
        assertEquals(text(R.string.multi_scan_button), TestApp.text(qr, R.id.scan_code_button));
        Activity camera = scan(CHIP1);
        // Each accepted code updates the count in the dialog, 1 and then 2, while the camera stays
        // open.
        awaitDialog(camera.getString(R.string.have_n_success, 1));
        show(CHIP2);
        awaitDialog(camera.getString(R.string.have_n_success, 2));
        TestApp.click(camera, R.id.confirm_button);
        awaitChips(qr, CHIP1, CHIP2);
    }
}
