/*
 * Picks the UHF reader device type in the user centre, because the UHF button and its settings
 * depend on that type. One test saves UHF settings and checks that they show again on a second
 * visit. It also checks that the UHF reader, reached through home's SKU bonding menu, then opens
 * without a prompt. The other test saves nothing: the reader shows the CameraConfigDialog, and its
 * yes button opens the settings screen.
 */
package com.alvalin.vctb.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.setting.uhfsetting.UHFSettingActivity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import standin.backend.StandInBackend;

/** UHF reader settings from the user centre, and what the UHF reader screens make of them. */
@RunWith(RobolectricTestRunner.class)
public class UhfSettingTest {
    private StandInBackend backend;

    @Before
    public void setUp() throws IOException {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Logs in, picks the UHF reader device (C4050) in the user centre; returns the home it reopens. */
    private Activity uhfDeviceHome() {
        Activity centre = UserCentre.open(backend);
        TestApp.click(centre, R.id.device_type_button);
        // The device-type choice appears as an AppCompat list dialog; clicking position 1 selects
        // the second type in the list.
        ListView types = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        types.performItemClick(null, 1, 1);
        // Choosing a type reopens home from the centre, and that home is returned.
        return TestApp.next(centre);
    }

    /** Home's SKU bonding, then its UHF reader. */
    private static FragmentActivity uhfReader(Activity home) {
        TestApp.click(home, R.id.bonding_sku_button);
        Activity menu = TestApp.next(home);
        TestApp.click(menu, R.id.uhf_button);
        return TestApp.next(menu);
    }

    private static DialogFragment prompt(FragmentActivity reader) {
        // Returns null while the reader has not shown its settings prompt.
        return (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("CameraConfigDialog");
    }

    private static Spinner spinner(Activity settings, int id) {
        return settings.findViewById(id);
    }

    @Test
    public void savedSettingsShowAgainAndTheReaderStartsWithoutThePrompt() throws InterruptedException {
        Activity home = uhfDeviceHome();
        Activity centre = UserCentre.from(home);
        TestApp.click(centre, R.id.uhf_setting_button);
        UHFSettingActivity settings = TestApp.next(centre);
        // The positions are chip type 2, power 1 and frequency 3; the second visit expects M4QT
        // and 25 dBm at the first two.
        spinner(settings, R.id.chip_type_spinner).setSelection(2);
        spinner(settings, R.id.power_spinner).setSelection(1);
        spinner(settings, R.id.frequency_spinner).setSelection(3);
        TestApp.click(settings, R.id.alarm_switch);
        TestApp.click(settings, R.id.save_button);
        // Saving completes in the background, and the screen finishes once the values are stored.
        TestBackend.await(settings::isFinishing);

        TestApp.click(centre, R.id.uhf_setting_button);
        UHFSettingActivity again = TestApp.next(centre);
        // The saved values load after the screen opens, so the test waits for frequency to reach
        // position 3 before reading the other fields.
        TestBackend.await(() -> spinner(again, R.id.frequency_spinner).getSelectedItemPosition() == 3);
        assertEquals("M4QT", spinner(again, R.id.chip_type_spinner).getSelectedItem().toString());
        assertEquals("25 dBm", spinner(again, R.id.power_spinner).getSelectedItem());
        assertTrue(((Switch) again.findViewById(R.id.alarm_switch)).isChecked());

        FragmentActivity reader = uhfReader(home);
        // Gives a late prompt half a second to appear before asserting that there is none.
        UserCentre.settle();
        assertNull(prompt(reader));
    }

    @Test
    public void withNothingSavedTheReaderPromptsAndLeadsToTheSettings() {
        FragmentActivity reader = uhfReader(uhfDeviceHome());
        // The prompt appears only after the reader has looked for saved settings, so the test
        // waits for it.
        TestBackend.await(() -> prompt(reader) != null);
        Dialog dialog = prompt(reader).getDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.yes_button).performClick();
        assertTrue(TestApp.next(reader) instanceof UHFSettingActivity);
    }
}
