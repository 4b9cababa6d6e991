/*
 * Runs the UHF and barcode-scanner tracing screens with the device type set to C4050, so the
 * tracing menu offers those readers. UHF reads find the EPCs placed in the static
 * AlvaLinUHFSDK.epcs list, and scanner reads arrive as the broadcasts that scan builds. Uploads
 * are checked through TracingRoutes.records on a backend started for each test. The cases include
 * a partial failure and a token the backend no longer knows.
 */
package com.alvalin.vctb.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.a.a.a.d;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.prosdk.rfid.AlvaLinUHFSDK;
import com.alvalin.vctb.business.login.LoginActivity;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.utils.pda.DeviceType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.backend.StandInBackend;
import standin.backend.TracingRoutes;

/** Trace by UHF and by the PDA's barcode scanner on a C4050, from home's tracing button. */
@RunWith(RobolectricTestRunner.class)
public class PdaTracingTest {
    private StandInBackend backend;
    private Activity menu;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // The device type must be saved before Tracing.menu builds the menu.
        AppPrefs.setDeviceType(DeviceType.C4050.getDeviceName());
        menu = Tracing.menu(backend);
    }

    @After
    public void tearDown() {
        // The EPC list is static, so it is emptied here, or the next test's reads would still find
        // these tags.
        AlvaLinUHFSDK.epcs.clear();
        backend.stop();
    }

    /** The UHF screen (its prompt to set a frequency declined), a track, these EPCs in the field. */
    private ActivityController<Activity> uhf(String... epcs) throws Exception {
        ActivityController<Activity> uhf = Tracing.reader(menu, R.id.uhf_button);
        Tracing.answer(uhf.get(), R.id.no_button);
        Tracing.pickTrack(uhf.get(), 1);
        // The EPCs are added after the track is picked and before any read, so the caller's read
        // finds them.
        AlvaLinUHFSDK.epcs.addAll(List.of(epcs));
        return uhf;
    }

    /** A read of these EPCs on the UHF screen. */
    private Activity uhfRead(String... epcs) throws Exception {
        Activity screen = uhf(epcs).get();
        // The click starts a read, and waiting for epcs.length chips means each EPC in the field
        // becomes one chip.
        TestApp.click(screen, R.id.scan_code_white_button);
        Tracing.awaitChips(screen, epcs.length);
        return screen;
    }

    private Activity scanner() throws Exception {
        Activity screen = Tracing.reader(menu, R.id.scanner_button).get();
        Tracing.pickTrack(screen, 1);
        return screen;
    }

    private static void scan(Activity screen, String code) {
        screen.sendBroadcast(new Intent(d.ACTION_SCAN).putExtra(d.EXTRA_CODE, code));
        TestApp.idle();
    }

    @Test
    public void uhfReadAddsTheEpcsInTheField() throws Exception {
        Activity screen = uhfRead("TRC00000000001", "TRC00000000002");
        assertTrue(TestApp.texts(screen).containsAll(List.of("TRC00000000001", "TRC00000000002")));
        // While the read runs, the button shows the close label.
        assertEquals(screen.getString(R.string.uhf_close_uhf_button), TestApp.text(screen, R.id.scan_code_white_button));
    }

    @Test
    public void leavingTheUhfScreenEndsItsRead() throws Exception {
        ActivityController<Activity> uhf = uhf("TRC00000000001");
        // performClick starts the read without idling, and the screen is then destroyed. The total
        // must read "0/10000", so no chip was added after leaving.
        uhf.get().findViewById(R.id.scan_code_white_button).performClick();
        uhf.pause().stop().destroy();
        TestApp.idle();
        assertEquals(uhf.get().getString(R.string.tracing_total_chips_count, "0/10000"),
                TestApp.text(uhf.get(), R.id.total_text_view));
    }

    @Test
    public void failedUploadKeepsOnlyTheFailedVids() throws Exception {
        // The backend records only one of the two VIDs. Afterwards the screen keeps TRC00000000099
        // as its one chip and drops TRC00000000001.
        Activity screen = uhfRead("TRC00000000001", "TRC00000000099");
        TestApp.click(screen, R.id.confirm_button);
        Tracing.awaitChips(screen, 1);
        assertEquals(1, TracingRoutes.records(backend).size());
        assertTrue(TestApp.texts(screen).contains("TRC00000000099"));
        assertFalse(TestApp.texts(screen).contains("TRC00000000001"));
    }

    @Test
    public void scannerCodesAddChipsThenUploadRecordsThem() throws Exception {
        Activity screen = scanner();
        // A code given as a link is expected to add one chip, the same as the bare VID scanned
        // next.
        scan(screen, "https://trace.example/v/TRC00000000003");
        Tracing.awaitChips(screen, 1);
        scan(screen, "TRC00000000004");
        Tracing.awaitChips(screen, 2);

        TestApp.click(screen, R.id.confirm_button);
        TestBackend.await(() -> TracingRoutes.records(backend).size() == 2);
        // get(1) is the second record, which is expected as "Harvest" for track 1.
        assertEquals("Harvest", TracingRoutes.records(backend).get(1).get("trackOperation"));
        TestBackend.await(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), TestApp.started(screen).getComponent().getClassName());
    }

    @Test
    public void expiredTokenGoesToLogin() throws Exception {
        Activity screen = scanner();
        // The new backend listens on the port from the settings, so the screen's next request
        // still reaches it. That request carries a token this backend never issued, and the test
        // expects the token cleared and LoginActivity started.
        backend.stop();
        backend = TestBackend.start();  // a restarted backend knows no token
        scan(screen, "TRC00000000003");
        TestBackend.await(() -> !AppPrefs.hasUserToken());
        assertEquals(LoginActivity.class.getName(), TestApp.started(screen).getComponent().getClassName());
    }
}
