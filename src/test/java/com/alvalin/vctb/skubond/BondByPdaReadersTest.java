/*
 * Robolectric tests of bonding with a PDA's barcode scanner (SUPOIN menu) and with the UHF reader
 * (C4050 menu). Scanner reads arrive as broadcasts sent by scan. UHF reads come from the codes
 * placed in AlvaLinUHFSDK.epcs before the scan button is tapped, and stopBackend clears that list
 * after every test. The UHF screen reads only when UHF settings are saved; otherwise it asks for
 * them and offers the settings screen.
 */
package com.alvalin.vctb.skubond;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.a.a.a.d;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.prosdk.rfid.AlvaLinUHFSDK;
import com.alvalin.vctb.business.setting.uhfsetting.UHFSettingActivity;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.uhf.UHFConfig;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Bonding with the PDA's barcode scanner and with the UHF reader. */
@RunWith(RobolectricTestRunner.class)
public class BondByPdaReadersTest extends BondSteps {

    /**
     * Sends the code as an extra of a broadcast, then idles so it is handled before the next step.
     */
    private void scan(String code) {
        app.sendBroadcast(new Intent(d.ACTION_SCAN).putExtra(d.EXTRA_CODE, code));
        TestApp.idle();
    }

    @Test
    public void twoScannerReadsAreBondedToThePickedSku() throws Exception {
        Activity scanner = open(menu("SUPOIN"), R.id.scanner_button);
        scan(CHIP1);
        awaitChips(scanner, CHIP1);
        scan("https://v.example/c/" + CHIP2.toLowerCase());
        awaitChips(scanner, CHIP1, CHIP2);
        pickSku(scanner, R.id.select_sku_alone_button, 0);
        confirmBothChips(scanner);
    }

    @Test
    public void withUhfSettingsSavedAReadListsTheChipsInRangeForBonding() throws Exception {
        // Saving these settings before opening the screen keeps it from showing the
        // ask-for-settings dialog that the last test expects.
        UHFConfig settings = new UHFConfig();
        settings.setChipType("M4QT");
        settings.setPower(30);
        settings.setFreqNumber(1);
        UserInfo.saveUHFConfig(settings);
        // The reader will report exactly these two codes on the next read.
        AlvaLinUHFSDK.epcs.addAll(List.of(CHIP1, CHIP2));
        Activity uhf = open(menu("C4050"), R.id.uhf_button);
        TestApp.click(uhf, R.id.scan_code_button);
        awaitChips(uhf, CHIP1, CHIP2);
        pickSku(uhf, R.id.select_sku_button, 0);
        confirmBothChips(uhf);
    }

    @Test
    public void theUhfReaderStopsAtTheChipLimitAndWhenTheScreenCloses() throws Exception {
        // The nine-digit zero padding makes the 10000 codes distinct, for example index 7 gives
        // "E2801160600000000007".
        for (int i = 0; i < 10000; i++) {
            AlvaLinUHFSDK.epcs.add(String.format("E2801160600%09d", i));
        }
        Activity menu = menu("C4050");
        Activity full = open(menu, R.id.uhf_button);
        TestApp.click(full, R.id.scan_code_button);
        // The counter reads 10000/10000 once the limit is reached.
        TestBackend.await(() -> TestApp.text(full, R.id.total_text_view).contains("10000/10000"));
        // The scan button takes only the first tap in a second, so the wait lets the stop tap
        // through.
        later();
        TestApp.click(full, R.id.scan_code_button);
        // The stop tap returns the button to its start label.
        assertEquals(text(R.string.uhf_start_uhf_button), TestApp.text(full, R.id.scan_code_button));

        // started, then closed before the reader answers: the closed screen gets no chips
        later();
        // A second UHF screen from the same menu is started, then finished and destroyed before
        // the idle lets the reader's answer arrive.
        ActivityController<Activity> closed = openFrom(menu, R.id.uhf_button);
        closed.get().findViewById(R.id.scan_code_button).performClick();
        closed.get().finish();
        closed.pause().stop().destroy();
        TestApp.idle();
        // The destroyed screen's chip adapter holds no items, so the late answer was dropped.
        assertEquals(0, ((RecyclerView) closed.get().findViewById(R.id.chips_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void withoutUhfSettingsTheScreenAsksForThem() throws Exception {
        Activity uhf = open(menu("C4050"), R.id.uhf_button);
        // Without saved settings, the screen shows this dialog and its yes button starts
        // UHFSettingActivity.
        awaitDialog(text(R.string.camera_config_uhf_message));
        clickInDialog(R.id.yes_button);
        assertEquals(UHFSettingActivity.class.getName(), TestApp.started(uhf).getComponent().getClassName());
    }
}
