/*
 * Checks that after the saved user token is set to "expired", each of four paths leads to
 * LoginActivity with no token left saved: confirming a bond, reading another tag, decoding a QR
 * image on the camera screen, and opening the SKU list. The single test keeps one menu and one NFC
 * screen across all steps, so each step runs on the state the earlier ones left.
 */
package com.alvalin.vctb.skubond;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.login.LoginActivity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExpiredTokenTest extends BondSteps {

    /**
     * Polls through TestBackend.await, taking one started intent off the queue on each pass until
     * one names LoginActivity. Intents for other screens are consumed and dropped on the way, and
     * the wait fails after ten seconds. The token check afterwards shows the app cleared it as
     * well as moving to login.
     */
    private static void awaitLogin(Activity screen) {
        TestBackend.await(() -> {
            Intent next = TestApp.started(screen);
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        assertFalse(AppPrefs.hasUserToken());
    }

    @Test
    public void anExpiredTokenGoesToLoginFromBondingVerifyingScanningAndTheSkuList() throws Exception {
        Activity menu = menu("PHONE");
        ActivityController<Activity> nfc = openFrom(menu, R.id.scan_nfc_button);
        nfc.newIntent(TestApp.nfcTag(CHIP1));
        awaitChips(nfc.get(), CHIP1);
        pickSku(nfc.get(), R.id.select_sku_alone_button, 0);

        // The chip read and SKU pick above ran before the token was replaced, so only the bonding
        // request meets the expired one.
        AppPrefs.setUserToken("expired");
        TestApp.click(nfc.get(), R.id.confirm_bonding_button);
        awaitLogin(nfc.get());
        // The token is already cleared here, so reading CHIP2 is expected to lead to login again.
        nfc.newIntent(TestApp.nfcTag(CHIP2));
        awaitLogin(nfc.get());

        Activity qr = open(menu, R.id.scan_qr_button);
        Activity camera = open(qr, R.id.scan_code_button);
        CaptureFragment.decodeImage(TestApp.qrImage(CHIP2));
        awaitLogin(camera);
        open(qr, R.id.select_sku_button);
        awaitLogin(qr);
    }
}
