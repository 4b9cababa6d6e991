/*
 * Walks the collection bind and split jobs from home's collection button to submission, reading
 * the collection ID and its chips by NFC, camera QR, PDA scanner broadcast or UHF. Each test
 * builds a Screens stack from MainActivity and goes through group() to reach GroupActivity. It
 * then reads the collection, then the chips, and counts them with rows(). After submit it expects
 * the screen to finish back to MainActivity, and it asks the backend through Screens.children
 * which VIDs the collection now holds. tearDown clears the static AlvaLinUHFSDK.epcs list, which
 * uhfGroup and the UHF tests fill. closedDialogText waits for a result dialog to close before
 * reading it.
 */
package com.alvalin.vctb.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.prosdk.rfid.AlvaLinUHFSDK;
import com.alvalin.vctb.business.action.group.main.GroupActivity;
import com.alvalin.vctb.business.login.LoginActivity;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.alvalin.vctb.utils.pda.DeviceType;
import com.alvalin.vctb.view.dialog.result.TipsDialog;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import standin.backend.StandInBackend;

/** Binding chips into a collection and splitting them out, from home's collection button. */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Logged in before any screen opens, because Screens starts from the home screen of a
        // logged-in user.
        TestApp.logIn(backend, "operator", "operator123");
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permissions, reports the NFC and camera features, and turns the NFC adapter
        // on, so the NFC and camera routes are open to the screens.
        shadowOf(app).grantPermissions(Manifest.permission.NFC, Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    @After
    public void tearDown() {
        // epcs is static, so tags queued by a UHF test would otherwise remain for the next test.
        AlvaLinUHFSDK.epcs.clear();
        backend.stop();
    }

    /** Home, collection, bond or split, then the reader button: the collection screen. */
    static GroupActivity group(Screens screens, int bondOrSplit, int reader) {
        // Three taps: the collection button, the bond or split choice, then the reader; the third
        // screen must be a GroupActivity or the cast throws.
        screens.open(R.id.collection_button);
        screens.open(bondOrSplit);
        return (GroupActivity) screens.open(reader);
    }

    /** The collection screen on a UHF device, this collection read by UHF: ready to read chips. */
    static GroupActivity uhfGroup(Screens screens, int bondOrSplit, String collection) {
        // The device type is set before group() opens any screen.
        AppPrefs.setDeviceType(DeviceType.C4050.getDeviceName());
        GroupActivity group = group(screens, bondOrSplit, R.id.uhf_button);
        // From the collection screen, opens the collection reader and chooses UHF; the
        // collection's ID is queued as the one tag before the open button reads it, and the test
        // waits until GroupActivity is back on top.
        screens.open(R.id.read_group_layout);
        screens.open(R.id.uhf_button);
        AlvaLinUHFSDK.epcs.add(collection);
        screens.click(R.id.open_uhf_button);
        screens.await(GroupActivity.class);
        return group;
    }

    /**
     * Counts from the adapter rather than from drawn children, so rows scrolled off screen count
     * too.
     */
    static int rows(GroupActivity group) {
        return ((RecyclerView) group.findViewById(R.id.chips_recycler_view)).getAdapter().getItemCount();
    }

    /** The message of the result dialog shown last, once it has closed. */
    static String closedDialogText() {
        // Polls until the latest dialog is a TipsDialog that has closed, since reading earlier
        // could return an older dialog or one still showing.
        TestApp.idle();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog && !ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.alvalin.prosdk.R.id.message)).getText().toString();
    }

    @Test
    public void bindTwoChipsReadByNfc() throws Exception {
        Screens screens = new Screens();
        GroupActivity group = group(screens, R.id.collection_bond_button, R.id.scan_nfc_button);
        screens.open(R.id.read_group_layout);
        screens.open(R.id.scan_nfc_button);
        // The collection tag opens a confirm screen showing its ID; confirming returns to
        // GroupActivity with the collection's name, level and ID in the header.
        screens.nfc("COL0000000003");
        TestBackend.await(() -> TestApp.texts(screens.top()).contains("ID: COL0000000003"));
        screens.click(R.id.confirm_button);
        screens.await(GroupActivity.class);
        assertEquals("Vase/Level 1 ID: COL0000000003", TestApp.text(group, R.id.group_name_text_view));

        // Each chip read adds one row; waiting for the count before the next read keeps the two
        // reads in order.
        screens.nfc("CHIP00000001");
        TestBackend.await(() -> rows(group) == 1);
        screens.nfc("CHIP00000002");
        TestBackend.await(() -> rows(group) == 2);
        screens.click(R.id.submit);
        // Submitting finishes the screen back to home, and the backend then lists both chips under
        // COL0000000003.
        TestBackend.await(group::isFinishing);
        assertEquals(MainActivity.class, screens.next().getClass());
        assertEquals(Arrays.asList("CHIP00000001", "CHIP00000002"), Screens.children("COL0000000003"));
    }

    @Test
    public void bindTwoChipsReadByCamera() throws Exception {
        Screens screens = new Screens();
        GroupActivity group = group(screens, R.id.collection_bond_button, R.id.scan_qr_button);
        screens.open(R.id.read_group_layout);
        screens.open(R.id.scan_qr_button);
        // The QR holds a URL whose last path part is the collection ID, as the header check below
        // shows.
        CaptureFragment.decodeImage(TestApp.qrImage("https://example.com/vid/COL0000000001"));
        screens.await(GroupActivity.class);
        assertEquals("Tea set/Level 2 ID: COL0000000001", TestApp.text(group, R.id.group_name_text_view));

        screens.open(R.id.scan_code_button);
        CaptureFragment.decodeImage(TestApp.qrImage("CHIP00000001"));
        screens.await(GroupActivity.class);
        Thread.sleep(1000); // the scan button takes one tap a second
        screens.open(R.id.scan_code_button);
        CaptureFragment.decodeImage(TestApp.qrImage("CHIP00000002"));
        screens.await(GroupActivity.class);
        assertEquals(2, rows(group));
        screens.click(R.id.submit);
        TestBackend.await(group::isFinishing);
        assertEquals(MainActivity.class, screens.next().getClass());
        // CHIP00000011 was already in this collection before the test, so three chips are listed
        // after the two new ones.
        assertEquals(Arrays.asList("CHIP00000001", "CHIP00000002", "CHIP00000011"), Screens.children("COL0000000001"));
    }

    @Test
    public void splitTwoChipsReadByScanner() throws Exception {
        // On this device type the reads come as the scanner broadcasts that Screens.scan sends.
        AppPrefs.setDeviceType(DeviceType.SUPOIN.getDeviceName());
        Screens screens = new Screens();
        GroupActivity group = group(screens, R.id.collection_split_button, R.id.scanner_button);
        screens.open(R.id.read_group_layout);
        screens.open(R.id.scanner_button);
        screens.scan("COL0000000002");
        screens.await(GroupActivity.class);
        screens.scan("CHIP00000021");
        TestBackend.await(() -> rows(group) == 1);
        screens.scan("CHIP00000022");
        TestBackend.await(() -> rows(group) == 2);
        screens.click(R.id.submit);
        TestBackend.await(group::isFinishing);
        assertEquals(MainActivity.class, screens.next().getClass());
        // children skips the first item of the query's data, so an empty list means the query
        // returned nothing beyond it.
        assertEquals(Collections.emptyList(), Screens.children("COL0000000002"));
    }

    @Test
    public void splitTwoChipsReadByUhf() throws Exception {
        Screens screens = new Screens();
        GroupActivity group = uhfGroup(screens, R.id.collection_split_button, "COL0000000002");
        // epcs[0] held the collection ID from uhfGroup; replacing it and adding a second entry
        // leaves two chip EPCs for the start button to read.
        AlvaLinUHFSDK.epcs.set(0, "CHIP00000021");
        AlvaLinUHFSDK.epcs.add("CHIP00000022");
        screens.click(R.id.start_uhf_button);
        // No await: the rows are expected as soon as the click has been handled.
        assertEquals(2, rows(group));
        screens.click(R.id.submit);
        TestBackend.await(group::isFinishing);
        assertEquals(MainActivity.class, screens.next().getClass());
        assertEquals(Collections.emptyList(), Screens.children("COL0000000002"));
    }

    /** UHF reading stops on a tap with the list full, and when the user leaves the screen. */
    @Test
    public void uhfReadingStopsAtTheLimitAndOnLeaving() throws Exception {
        Screens screens = new Screens();
        GroupActivity group = uhfGroup(screens, R.id.collection_bond_button, "COL0000000003");
        AlvaLinUHFSDK.epcs.clear();
        // Ten thousand distinct EPCs, CHIP00000000 to CHIP00009999, exactly the limit shown as
        // 10000/10000.
        for (int i = 0; i < 10000; i++) {
            AlvaLinUHFSDK.epcs.add(String.format("CHIP%08d", i));
        }
        screens.click(R.id.start_uhf_button);
        assertEquals("Chips: 10000/10000", TestApp.text(group, R.id.total_text_view));
        Thread.sleep(1000); // the button takes one tap a second
        // A second tap on the full list stops reading, and the button shows its start label again.
        screens.click(R.id.start_uhf_button);
        assertEquals("Start UHF reading", TestApp.text(group, R.id.start_uhf_button));

        RecyclerView list = group.findViewById(R.id.chips_recycler_view);
        // Deleting one row frees a place; reading is then started again and the screen is left by
        // back, and the count staying at 9999 shows that leaving stopped the reader before it
        // refilled the row.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        Thread.sleep(1000);
        group.findViewById(R.id.start_uhf_button).performClick();
        screens.back();
        TestApp.idle();
        assertEquals(9999, rows(group));
    }

    /** Read the collection first, no chips to submit, a chip's level, a chip twice, deleting a row. */
    @Test
    public void refusalsAndDeletingARow() throws Exception {
        Screens screens = new Screens();
        GroupActivity group = group(screens, R.id.collection_bond_button, R.id.scan_nfc_button);
        // Before any collection is read, a chip read and a submit are each refused with a toast.
        screens.nfc("CHIP00000001");
        assertEquals("Read the collection ID first.", ShadowToast.getTextOfLatestToast());
        screens.click(R.id.submit);
        assertEquals("No chips were read yet.", ShadowToast.getTextOfLatestToast());

        screens.open(R.id.read_group_layout);
        screens.open(R.id.scan_nfc_button);
        screens.nfc("COL0000000003");
        TestBackend.await(() -> TestApp.texts(screens.top()).contains("ID: COL0000000003"));
        screens.click(R.id.confirm_button);
        screens.await(GroupActivity.class);
        // COL0000000002 is refused as a member of this collection, and CHIP00000011, already in a
        // collection, is refused too; neither adds a row.
        screens.nfc("COL0000000002");
        assertEquals("Only chips below level 1 can go into this collection.", closedDialogText());
        screens.nfc("CHIP00000011");
        assertEquals("This VID is already bound to a collection.", closedDialogText());
        assertEquals(0, rows(group));

        screens.nfc("CHIP00000001");
        TestBackend.await(() -> rows(group) == 1);
        // The lower-case form of a chip already read counts as the same chip, so duplicates are
        // found regardless of case.
        screens.nfc("chip00000001");
        assertEquals("This chip has already been added.", ShadowToast.getTextOfLatestToast());
        RecyclerView list = group.findViewById(R.id.chips_recycler_view);
        // Deleting the only row brings both the list and the counter back to zero.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(0, rows(group));
        assertEquals("Chips: 0/10000", TestApp.text(group, R.id.total_text_view));
    }

    @Test
    public void expiredTokenGoesToLogin() {
        Screens screens = new Screens();
        group(screens, R.id.collection_bond_button, R.id.scan_nfc_button);
        screens.open(R.id.read_group_layout);
        screens.open(R.id.scan_nfc_button);
        // Set only after the screens are open, so the rejected token is met by the collection
        // read.
        AppPrefs.setUserToken("expired");
        screens.nfc("COL0000000003");
        // A rejected token clears the stored one, and the login screen is started.
        TestBackend.await(() -> !AppPrefs.hasUserToken());
        assertEquals(LoginActivity.class, screens.next().getClass());
    }

    /** The collection readers refuse a code too short for a VID and a VID that is no collection. */
    @Test
    public void readersRefuseShortCodesAndChips() {
        AppPrefs.setDeviceType(DeviceType.SUPOIN.getDeviceName());
        Screens screens = new Screens();
        group(screens, R.id.collection_bond_button, R.id.scan_nfc_button);
        screens.open(R.id.read_group_layout);
        screens.open(R.id.scan_qr_button);
        // A ten-character code is refused as invalid, while the twelve-character CHIP00000001
        // passes that check but is not a collection.
        CaptureFragment.decodeImage(TestApp.qrImage("COL0000001"));
        assertEquals("This is not a valid chip code.", closedDialogText());
        CaptureFragment.decodeImage(TestApp.qrImage("CHIP00000001"));
        assertEquals("This ID is not a collection.", closedDialogText());
        // Back closes the camera; settle then drops it and the reader choice is on top again for
        // the scanner route.
        screens.top().onBackPressed();
        screens.open(R.id.scanner_button);
        // The scanner applies the same two checks: nine characters are refused as invalid, and a
        // twelve-character unknown ID as not a collection.
        screens.scan("COL000001");
        assertEquals("This is not a valid chip code.", closedDialogText());
        screens.scan("UNKNOWN00001");
        assertEquals("This ID is not a collection.", closedDialogText());
    }
}
