/*
 * Robolectric tests of bonding chips read by NFC. Before each test the NFC bond screen is opened
 * from the PHONE bond menu. Its controller is kept so each tag can be handed over with newIntent,
 * the way a tag read reaches an open screen. Tags are added to the chip list, then a SKU is picked
 * and the bond confirmed against the test backend.
 */
package com.alvalin.vctb.skubond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BondByNfcTest extends BondSteps {
    /**
     * The controller, not just the activity, is kept because newIntent is only reachable through
     * it.
     */
    private ActivityController<Activity> nfc;

    @Before
    public void openNfcBond() throws Exception {
        nfc = openFrom(menu("PHONE"), R.id.scan_nfc_button);
    }

    @Test
    public void twoTagsAreBondedToThePickedSkuAndATagReadTwiceIsAlreadyAdded() throws Exception {
        nfc.newIntent(TestApp.nfcTag(CHIP1));
        awaitChips(nfc.get(), CHIP1);
        nfc.newIntent(TestApp.nfcTag(CHIP2));
        awaitChips(nfc.get(), CHIP1, CHIP2);
        // A third read of CHIP1 only toasts that it is already added, and the list stays at two
        // chips.
        nfc.newIntent(TestApp.nfcTag(CHIP1));
        assertEquals(text(R.string.has_been_added), toast());
        // Row 1 of the SKU list is the entry named "Black Tea 500 ml", which the bond screen then
        // shows.
        pickSku(nfc.get(), R.id.select_sku_alone_button, 1);
        assertTrue(TestApp.texts(nfc.get()).contains("Black Tea 500 ml"));
        confirmBothChips(nfc.get());
    }

    @Test
    public void aBoundTagIsRefusedAndAnUnreachableBackendAtConfirmSaysNetworkError() throws Exception {
        nfc.newIntent(TestApp.nfcTag(BOUND_CHIP));
        awaitDialog(text(R.string.vid_already_bound_sku));
        // The refusal dialog closes without a tap, and the next tag is only sent once it has gone.
        TestBackend.await(() -> dialog().isEmpty());
        nfc.newIntent(TestApp.nfcTag(CHIP1));
        awaitChips(nfc.get(), CHIP1);
        pickSku(nfc.get(), R.id.select_sku_alone_button, 0);
        // With the backend down, confirming fails with the network error and CHIP1 stays listed.
        backend.stop();
        TestApp.click(nfc.get(), R.id.confirm_bonding_button);
        awaitDialog(text(R.string.network_err));
        awaitChips(nfc.get(), CHIP1);
        // A new backend is stored in the shared field so stopBackend has a running one to stop
        // after the test.
        backend = TestBackend.start();
    }
}
