package com.alvalin.vctb.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.action.tracing.nfc.TracingByNfcActivity;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.backend.StandInBackend;
import standin.backend.TracingRoutes;

/** Trace by NFC, from home's tracing button. */
@RunWith(RobolectricTestRunner.class)
public class NfcTracingTest {
    private StandInBackend backend;
    private ActivityController<TracingByNfcActivity> nfc;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // NFC is a normal permission: granted at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NFC);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        nfc = Tracing.reader(Tracing.menu(backend), R.id.scan_nfc_button);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void read(String vid) {
        nfc.newIntent(TestApp.nfcTag(vid));
        TestApp.idle();
    }

    @Test
    public void outboundTraceOfTwoTagsWithLocationIsRecordedAndGoesHome() {
        Activity screen = nfc.get();
        Tracing.pickTrack(screen, 3);
        Tracing.pickOrganization(screen, R.id.select_organization_alone_button, 0);
        read("TRC00000000001");
        Tracing.awaitChips(screen, 1);
        read("TRC00000000002");
        Tracing.awaitChips(screen, 2);

        Tracing.locationOn();
        TestApp.click(screen, R.id.confirm_button);
        Tracing.fixAndUse(nfc.get(), 52.5, 13.4);

        TestBackend.await(() -> TracingRoutes.records(backend).size() == 2);
        for (Map<String, Object> record : TracingRoutes.records(backend)) {
            assertEquals("Ship out", record.get("trackOperation"));
            assertEquals(502, record.get("orgId"));
            assertEquals("52.500000,13.400000", record.get("location"));
        }
        TestBackend.await(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), TestApp.started(screen).getComponent().getClassName());
    }

    @Test
    public void tagInACollectionIsUnboundWhenConfirmedAndThenAdded() {
        Tracing.pickTrack(nfc.get(), 1);
        read("TRC00000000011");
        TestBackend.await(() -> Tracing.showing(com.alvalin.vctb.view.dialog.result.TipsDialog.class));
        String question = Tracing.confirmLast();

        assertEquals(nfc.get().getString(R.string.vid_already_bond_collection_id_whether_unbond), question);
        Tracing.awaitChips(nfc.get(), 1);
        assertTrue(TestApp.texts(nfc.get()).contains("TRC00000000011"));
    }

    @Test
    public void readingBeforeATrackAndConfirmingWithNoChipsEachSaySo() {
        read("TRC00000000001");
        assertEquals(nfc.get().getString(R.string.please_select_traceback), ShadowToast.getTextOfLatestToast());

        TestApp.click(nfc.get(), R.id.confirm_button);
        assertEquals(nfc.get().getString(R.string.no_scan_card), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TracingRoutes.records(backend).size());
    }
}
