package com.alvalin.vctb.skubond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.prosdk.rfid.AlvaLinUHFSDK;
import com.alvalin.tools.base.network.client.HttpClientManager;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.network.api.EnvConfig;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.utils.device.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.backend.StandInBackend;

/**
 * What the SKU bond tests share: a device with NFC and a camera, home to the bond menu as the
 * operator, screens opened by their buttons, picking a SKU, the dialogs and toasts shown, and the
 * stand-in's check of a chip.
 */
public abstract class BondSteps {
    /** Chips of sku.json: two not bound yet, one bound already. */
    static final String CHIP1 = "E2801160600002A1B0C1", CHIP2 = "E2801160600002A1B0C2", BOUND_CHIP = "E2801160600002A1B0C8";

    StandInBackend backend;
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        backend = TestBackend.start();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.NFC, Manifest.permission.CAMERA);
    }

    @After
    public void stopBackend() {
        backend.stop();
        AlvaLinUHFSDK.epcs.clear();
    }

    /** Home of the operator on this device type, its bond-SKU button tapped: the bond menu. */
    Activity menu(String deviceType) {
        AppPrefs.setDeviceType(deviceType);
        TestApp.logIn(backend, "operator", "operator123");
        Activity home = TestApp.open(new Intent(app, MainActivity.class));
        TestApp.click(home, R.id.bonding_sku_button);
        return TestApp.next(home);
    }

    /** The screen a button opens, under its controller (NFC tags come through it). */
    static <T extends Activity> ActivityController<T> openFrom(Activity screen, int button) throws Exception {
        TestApp.click(screen, button);
        Intent started = TestApp.started(screen);
        assertNotNull("nothing opened", started);
        // the system hands the new screen a copy of the intent, extras included
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        TestApp.idle();
        return controller;
    }

    static Activity open(Activity screen, int button) throws Exception {
        return openFrom(screen, button).get();
    }

    /** Longer than the second in which a button takes only its first tap. */
    static void later() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** Opens the SKU list from a bond screen's button and taps the row at this position. */
    static void pickSku(Activity bond, int button, int row) throws Exception {
        RecyclerView list = open(bond, button).findViewById(R.id.sku_info_recycler_view);
        TestBackend.await(() -> list.getChildCount() > row);
        tap(list, row);
    }

    /** A finger tap on a row of a list. */
    static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.idle();
    }

    /** The texts of the latest dialog if it is showing. */
    static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    static void awaitDialog(String text) {
        TestBackend.await(() -> dialog().contains(text));
    }

    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        TestApp.idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String text(int resId) {
        return app.getString(resId);
    }

    /** Waits until the bond screen lists exactly these chips. */
    static void awaitChips(Activity bond, String... vids) {
        RecyclerView chips = bond.findViewById(R.id.chips_recycler_view);
        TestBackend.await(() -> {
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < chips.getChildCount(); i++) {
                shown.add(((TextView) chips.getChildAt(i).findViewById(R.id.alvalin_id)).getText().toString());
            }
            return shown.equals(List.of(vids));
        });
    }

    /** Confirms the bonding on a bond screen: it says so and closes, and both chips are bound now. */
    void confirmBothChips(Activity bond) throws Exception {
        TestApp.click(bond, R.id.confirm_bonding_button);
        awaitDialog(text(R.string.bonding_success));
        TestBackend.await(bond::isFinishing);
        assertEquals(6005, check(CHIP1));
        assertEquals(6005, check(CHIP2));
    }

    /** The stand-in's check of a chip: the error_code it fails with, or 0. */
    static int check(String vid) throws Exception {
        Request request = new Request.Builder().url(EnvConfig.getOperatorHost() + "/bindSkuCheckVid")
                .header("x-api-token", AppPrefs.getUserToken())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"vid\":\"" + vid + "\"}")).build();
        String body = HttpClientManager.getInstance().getOkHttpClient().newCall(request).execute().body().string();
        return body.contains("error_code") ? Integer.parseInt(body.replaceAll(".*\"error_code\":(\\d+).*", "$1")) : 0;
    }
}
