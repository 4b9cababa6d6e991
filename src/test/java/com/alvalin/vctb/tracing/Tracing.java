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
import androidx.fragment.app.FragmentManager;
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

    static Activity menu() {
        Activity home = TestApp.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TestApp.click(home, R.id.trace_back_button);
        return TestApp.next(home);
    }

    /** Taps a menu button and opens the reader screen it starts, once its track list is in. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> reader(Activity menu, int button) throws Exception {
        TestApp.click(menu, button);
        Intent intent = TestApp.started(menu);
        ActivityController<T> controller = Robolectric.buildActivity(
                (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        TestBackend.await(() -> !showing(LoadingDialog.class));
        return controller;
    }

    /** 0 is the hint. */
    static void pickTrack(Activity screen, int position) {
        TestApp.click(screen, R.id.nice_spinner);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(position);
        TestApp.idle();
    }

    static void pickOrganization(Activity screen, int button, int row) {
        Dialog dialog = organizations(screen, button);
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        list.scrollToPosition(row);
        TestApp.idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        dialog.findViewById(R.id.confirm_button).performClick();
        TestApp.idle();
    }

    /** Opens the organizations' picker (its button takes one tap a second). */
    static Dialog organizations(Activity screen, int button) {
        // the list arrives after the track is picked; a tap before that only says there is none
        TestBackend.await(() -> {
            TestApp.click(screen, button);
            return ShadowDialog.getLatestDialog() instanceof RolloutDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }

    static void location(boolean on) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setLocationEnabled(on);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** The device reports this place; the screen's question whether to use it is answered yes. */
    static void fixAndUse(Activity screen, double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(locationManager()).simulateLocation(location);
        TestApp.idle();
        answer(screen, R.id.yes_button);
    }

    /** Taps a button of the yes/no question dialog the screen shows. */
    static void answer(Activity screen, int button) {
        FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
        fragments.executePendingTransactions();
        DialogFragment question = (DialogFragment) fragments.findFragmentByTag("CameraConfigDialog");
        question.getDialog().findViewById(button).performClick();
        TestApp.idle();
    }

    /** Taps a button (confirm or cancel) of the result dialog shown last; gives its message. */
    static String answerLast(int button) {
        String message = lastMessage();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        TestApp.idle();
        return message;
    }

    static String lastMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static void awaitMessage(Activity screen, int message) {
        TestBackend.await(() -> screen.getString(message).equals(lastMessage()));
    }

    /** Waits until the screen counts this many chips. */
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
