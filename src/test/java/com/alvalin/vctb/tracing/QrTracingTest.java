package com.alvalin.vctb.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.action.tracing.qrcode.TracingByQRActivity;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.view.dialog.result.TipsDialog;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.backend.StandInBackend;
import standin.backend.TracingRoutes;

/** Trace by camera QR, from home's tracing button. */
@RunWith(RobolectricTestRunner.class)
public class QrTracingTest {
    private StandInBackend backend;
    private TracingByQRActivity screen;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // The camera feature and permission are set before the reader opens, so the screen finds
        // both in place when it starts the camera screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen = Tracing.<TracingByQRActivity>reader(Tracing.menu(backend), R.id.scan_qr_button).get();
        // Position 0 is the spinner's hint, so 2 is the second real track.
        Tracing.pickTrack(screen, 2);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Taps the scan button (again, while it ignores repeat taps) and opens the camera screen. */
    private Activity camera() {
        TestBackend.await(() -> {
            TestApp.click(screen, R.id.scan_code_white_button);
            // A started intent waiting to be read shows that the tap took; until then the tap is
            // repeated.
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        return TestApp.next(screen);
    }

    /** Shows a QR code to the camera and waits for the check to end. */
    private static void show(String text) {
        CaptureFragment.decodeImage(TestApp.qrImage(text));
        TestApp.idle();
        // The check of a code is over once no TipsDialog is showing.
        TestBackend.await(() -> !Tracing.showing(TipsDialog.class));
    }

    @Test
    public void singleAndMultiScanAddChipsThenUploadRecordsThem() {
        Activity single = camera();
        show("https://trace.example/v/TRC00000000001");
        Tracing.awaitChips(screen, 1);
        // The single-scan camera screen closes itself after its one code.
        assertTrue(single.isFinishing());

        TestApp.click(screen, R.id.right_btn);
        Tracing.answer(screen, R.id.no_button);
        // Answering no to the question switches the scan button to its multi-scan label.
        assertEquals(screen.getString(R.string.multi_scan_button), TestApp.text(screen, R.id.scan_code_white_button));
        Activity multi = camera();
        show("TRC00000000002");
        show("TRC00000000003");
        // The multi-scan camera screen stays open for several codes and hands them back on
        // confirm: 1 earlier chip plus 2 new ones gives 3.
        TestApp.click(multi, R.id.confirm_button);
        Tracing.awaitChips(screen, 3);

        // no location permission: uploaded without a location
        TestApp.click(screen, R.id.confirm_button);
        // Uploads arrive asynchronously, so the test waits for all three records before reading
        // them.
        TestBackend.await(() -> TracingRoutes.records(backend).size() == 3);
        for (Map<String, Object> record : TracingRoutes.records(backend)) {
            assertEquals("Processing", record.get("trackOperation"));
            assertNull(record.get("location"));
        }
        TestBackend.await(screen::isFinishing);
        // After the upload the screen finishes and starts MainActivity.
        assertEquals(MainActivity.class.getName(), TestApp.started(screen).getComponent().getClassName());
    }

    /** Shows a code the camera screen turns down, and reads why. */
    private void rejected(String text, int message) {
        CaptureFragment.decodeImage(TestApp.qrImage(text));
        TestApp.idle();
        Tracing.awaitMessage(screen, message);
        TestBackend.await(() -> !Tracing.showing(TipsDialog.class));
    }

    @Test
    public void cameraTurnsDownShortAddedAndUnknownCodes() {
        camera();
        show("TRC00000000001");
        Tracing.awaitChips(screen, 1);

        camera();
        // "TRC0001" is 7 characters against the 14 of the accepted codes.
        rejected("TRC0001", R.string.qr_code_invalid);
        // The URL form of chip 1 is turned down as already added, so the screen compares it by the
        // code after the prefix.
        rejected("https://trace.example/v/TRC00000000001", R.string.has_been_added);
        // A well-formed code that the backend does not take ends in the operation_failed message.
        rejected("TRC00000000099", R.string.operation_failed);
    }
}
