package com.alvalin.vctb.tracing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.view.dialog.loading.LoadingDialog;
import com.alvalin.vctb.view.rollout.RolloutDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.StandInBackend;

/** The tracing screens as a user reaches them: logged in, home's tracing button, a reader. */
final class Tracing {
    private Tracing() {
    }

    /** Logs in as the operator, opens home and taps its tracing button: the readers' menu. */
    static Activity menu(StandInBackend backend) {
        TestApp.logIn(backend, "operator", "operator123");
        return menu();
    }

    /** Opens home and taps its tracing button. */
    static Activity menu() {
        Activity home = TestApp.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TestApp.click(home, R.id.trace_back_button);
        return TestApp.next(home);
    }

    /** Taps a menu button and opens the reader screen it starts, once its track list is in. */
    static <T extends Activity> ActivityController<T> reader(Activity menu, int button) {
        TestApp.click(menu, button);
        Intent intent = TestApp.started(menu);
        try {
            @SuppressWarnings("unchecked")
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
            TestBackend.await(() -> !showing(LoadingDialog.class));
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks an item of the track spinner (0 is the hint). */
    static void pickTrack(Activity screen, int position) {
        TestApp.click(screen, R.id.nice_spinner);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(position);
        TestApp.idle();
    }

    /** Opens the organization list from the button, ticks a row and confirms. */
    static void pickOrganization(Activity screen, int button, int row) {
        // the list arrives after the track is picked; a tap before that only says there is none
        TestBackend.await(() -> {
            TestApp.click(screen, button);
            return ShadowDialog.getLatestDialog() instanceof RolloutDialog;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recyclerview);
        rows.measure(0, 0);
        rows.layout(0, 0, 400, 800);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        dialog.findViewById(R.id.confirm_button).performClick();
        TestApp.idle();
    }

    /** Lets the app locate (permission, location on) and answers its next fix request with a place. */
    static void locationOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setLocationEnabled(true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** The device reports this place; then the screen's location question is answered yes. */
    static void fixAndUse(FragmentActivity screen, double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(locationManager()).simulateLocation(location);
        TestApp.idle();
        answer(screen, R.id.yes_button);
    }

    /** Taps a button of the yes/no question dialog the screen shows. */
    static void answer(FragmentActivity screen, int button) {
        screen.getSupportFragmentManager().executePendingTransactions();
        DialogFragment question = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CameraConfigDialog");
        question.getDialog().findViewById(button).performClick();
        TestApp.idle();
    }

    /** Taps the button of the confirm dialog shown last (unbind, location settings). */
    static String confirmLast() {
        String message = lastMessage();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        TestApp.idle();
        return message;
    }

    /** The message of the result dialog shown last. */
    static String lastMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /** Waits until the screen counts this many chips ("n/10000"). */
    static void awaitChips(Activity screen, int count) {
        TestBackend.await(() -> TestApp.text(screen, R.id.total_text_view).contains(count + "/10000"));
    }

    static boolean showing(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static LocationManager locationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    }
}
