/*
 * Drives the tracing menu and the trace-by-NFC screen against a backend started before each test
 * and stopped after it. Tests reach the NFC screen through nfc(), which enables the adapter and
 * keeps the screen's controller in the nfc field so read() can deliver tag intents to it.
 * TracingRoutes.records then shows what the backend received. Cases cover which readers each
 * device type shows, missing or disabled NFC, an outbound trace with location, the organization
 * picker, tags already in a collection or refused, and location being off.
 */
package com.alvalin.vctb.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.action.tracing.nfc.TracingByNfcActivity;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.utils.pda.DeviceType;
import com.alvalin.vctb.view.dialog.result.TipsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import standin.backend.StandInBackend;
import standin.backend.TracingRoutes;

/** The tracing menu and trace by NFC, from home's tracing button. */
@RunWith(RobolectricTestRunner.class)
public class NfcTracingTest {
    /**
     * A fresh backend is started in setUp and stopped in tearDown.
     */
    private StandInBackend backend;
    /**
     * Only nfc() sets this field, so read() throws NullPointerException if it runs before nfc().
     */
    private ActivityController<TracingByNfcActivity> nfc;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // The NFC feature and the NFC permission are both set before any test builds a screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // NFC is a normal permission: granted at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NFC);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Activity nfc() throws Exception {
        // The adapter is enabled before the reader opens, so the menu's NFC button opens the
        // reader instead of the NFC-off dialog that the second test checks.
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        nfc = Tracing.reader(Tracing.menu(backend), R.id.scan_nfc_button);
        return nfc.get();
    }

    private void read(String vid) {
        // newIntent hands the tag to the already resumed screen as a new intent, and idling runs
        // the screen's handling of it.
        nfc.newIntent(TestApp.nfcTag(vid));
        TestApp.idle();
    }

    private static List<Integer> readers(Activity menu) {
        // The order is QR, NFC, scanner, UHF, which matches the expected lists below.
        return IntStream.of(R.id.scan_qr_button, R.id.scan_nfc_button, R.id.scanner_button, R.id.uhf_button)
                .mapToObj(id -> menu.findViewById(id).getVisibility()).collect(Collectors.toList());
    }

    @Test
    public void menuShowsTheReadersOfTheDeviceType() {
        // With no device type saved, QR and NFC show. After C4050 is saved, a newly built menu
        // shows the scanner and UHF instead, so the choice is made when the menu is built.
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), readers(Tracing.menu(backend)));
        AppPrefs.setDeviceType(DeviceType.C4050.getDeviceName());
        assertEquals(List.of(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE), readers(Tracing.menu()));
    }

    @Test
    public void nfcButtonSaysWhenThereIsNoNfcAndOffersItsSettingsWhenItIsOff() {
        // Without NFC hardware the button only shows a toast. With hardware but the adapter off,
        // it shows a dialog, and confirming that dialog starts the NFC settings screen.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        Activity menu = Tracing.menu(backend);
        TestApp.click(menu, R.id.scan_nfc_button);
        assertEquals(menu.getString(R.string.no_support_nfc), ShadowToast.getTextOfLatestToast());

        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(menu)).setEnabled(false);
        Activity again = Tracing.menu();
        TestApp.click(again, R.id.scan_nfc_button);
        assertEquals(menu.getString(R.string.nfc_off_tips), Tracing.answerLast(R.id.confirm_button));
        assertEquals(Settings.ACTION_NFC_SETTINGS, TestApp.started(again).getAction());
    }

    @Test
    public void outboundTraceOfTwoTagsWithLocationIsRecordedAndGoesHome() throws Exception {
        Activity screen = nfc();
        // For track 3 and organization 0, the records below expect "Ship out" and orgId 502.
        Tracing.pickTrack(screen, 3);
        Tracing.pickOrganization(screen, R.id.select_organization_alone_button, 0);
        read("TRC00000000001");
        Tracing.awaitChips(screen, 1);
        read("TRC00000000002");
        Tracing.awaitChips(screen, 2);

        Tracing.location(true);
        TestApp.click(screen, R.id.confirm_button);
        // The fix of 52.5, 13.4 comes back in each record as "52.500000,13.400000", with six
        // decimals per value.
        Tracing.fixAndUse(nfc.get(), 52.5, 13.4);

        // Each of the two tags gives one record, and the screen then finishes and starts
        // MainActivity.
        TestBackend.await(() -> TracingRoutes.records(backend).size() == 2);
        for (Map<String, Object> record : TracingRoutes.records(backend)) {
            assertEquals("Ship out", record.get("trackOperation"));
            assertEquals(502, record.get("orgId"));
            assertEquals("52.500000,13.400000", record.get("location"));
        }
        TestBackend.await(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), TestApp.started(screen).getComponent().getClassName());
    }

    /** The last of the organizations lies below the picker's visible rows. */
    @Test
    public void organizationPickedBelowTheVisibleRowsStaysPickedWhenThePickerIsConfirmedAgain() throws Exception {
        Activity screen = nfc();
        Tracing.pickTrack(screen, 3);
        // Confirming the picker again without a new tap must keep the row chosen from below the
        // visible ones, as the label comparison checks.
        Tracing.pickOrganization(screen, R.id.select_organization_alone_button, 9);
        String picked = TestApp.text(screen, R.id.select_organization_alone_button);
        assertTrue(picked.endsWith("Forest Station"));
        Tracing.organizations(screen, R.id.select_organization_alone_button).findViewById(R.id.confirm_button).performClick();
        TestApp.idle();
        assertEquals(picked, TestApp.text(screen, R.id.select_organization_alone_button));
    }

    /** A tap on a row while the list is laid out again, then back, then a second close. */
    @Test
    public void organizationPickerBearsATapDuringLayoutAndClosingTwice() throws Exception {
        Activity screen = nfc();
        Tracing.pickTrack(screen, 3);
        Dialog picker = Tracing.organizations(screen, R.id.select_organization_alone_button);
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        // notifyDataSetChanged marks the list for a new layout, so the click on row 0 arrives
        // before that layout runs. The back press and the extra dismiss must leave the picker
        // closed, and the button keeps its default text, so the tap picked nothing.
        list.getAdapter().notifyDataSetChanged();
        list.getChildAt(0).performClick();
        picker.onBackPressed();
        picker.dismiss();
        TestApp.idle();
        assertFalse(picker.isShowing());
        assertEquals(screen.getString(R.string.select_organization), TestApp.text(screen, R.id.select_organization_alone_button));
    }

    @Test
    public void tagInACollectionIsUnboundWhenConfirmedAndThenAdded() throws Exception {
        Tracing.pickTrack(nfc(), 1);
        // This VID is already in a collection. The app asks whether to unbind it, and confirming
        // adds it as a chip.
        read("TRC00000000011");
        Tracing.awaitMessage(nfc.get(), R.string.vid_already_bond_collection_id_whether_unbond);
        Tracing.answerLast(R.id.confirm_button);
        Tracing.awaitChips(nfc.get(), 1);
        assertTrue(TestApp.texts(nfc.get()).contains("TRC00000000011"));
    }

    @Test
    public void tagsThatCannotBeTracedAreNotAdded() throws Exception {
        Tracing.pickTrack(nfc(), 1);
        // This VID is answered with operation_failed, and the test waits for its TipsDialog to
        // close before the next read. Cancelling the unbind question for the second VID leaves no
        // chip, so the single chip afterwards is the third VID's.
        read("TRC00000000099");
        Tracing.awaitMessage(nfc.get(), R.string.operation_failed);
        TestBackend.await(() -> !Tracing.showing(TipsDialog.class));
        read("TRC00000000012");
        Tracing.awaitMessage(nfc.get(), R.string.vid_already_bond_collection_id_whether_unbond);
        Tracing.answerLast(R.id.cancel_text_view);
        read("TRC00000000001");
        Tracing.awaitChips(nfc.get(), 1);
        assertTrue(TestApp.texts(nfc.get()).contains("TRC00000000001"));
    }

    @Test
    public void readingBeforeATrackAndConfirmingWithNoChipsEachSaySo() throws Exception {
        nfc();
        // With no track picked, a read gives only the please_select_traceback toast. With no
        // chips, confirming gives no_scan_card.
        read("TRC00000000001");
        assertEquals(nfc.get().getString(R.string.please_select_traceback), ShadowToast.getTextOfLatestToast());

        TestApp.click(nfc.get(), R.id.confirm_button);
        assertEquals(nfc.get().getString(R.string.no_scan_card), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmingWithLocationOffOffersItsSettingsAndUploadsNothing() throws Exception {
        Tracing.pickTrack(nfc(), 1);
        read("TRC00000000001");
        Tracing.awaitChips(nfc.get(), 1);
        // With location reported off, confirming shows the retrospect_location_not_open dialog.
        // Its confirm button opens the location settings, and no record reaches the backend.
        Tracing.location(false);
        TestApp.click(nfc.get(), R.id.confirm_button);
        assertEquals(nfc.get().getString(R.string.retrospect_location_not_open), Tracing.answerLast(R.id.confirm_button));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, TestApp.started(nfc.get()).getAction());
        assertEquals(0, TracingRoutes.records(backend).size());
    }
}
