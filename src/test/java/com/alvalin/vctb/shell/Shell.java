package com.alvalin.vctb.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The shell's screens as a user meets them: the app's start, screens opened, dialogs, a pull. */
final class Shell {
    private Shell() {
    }

    /** Starts the app from its launcher and opens the home screen the launcher starts. */
    static Activity startApp() {
        Context app = RuntimeEnvironment.getApplication();
        Activity start = TestApp.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return TestApp.next(start);
    }

    /** Waits for the next screen started from the activity, which must be the given screen. */
    static Intent awaitStarted(Activity from, Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        TestBackend.await(() -> (next[0] = TestApp.started(from)) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The message of the result dialog showing, or null. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Taps a button that ignores taps within a second of the last one. */
    static void clickAgain(Activity activity, int id) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        TestApp.click(activity, id);
    }

    /** The visible texts once the next frame is laid out (a list binds its rows on layout). */
    static List<String> shown(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return TestApp.texts(activity);
    }

    /**
     * Pulls the list down by a finger to refresh it. The spinner's animation, whose end starts the
     * refresh, is ended here: Robolectric does not run view animations to their end.
     */
    static void pull(SwipeRefreshLayout layout) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 800; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 800, 0));
        try {
            Field spinnerEnd = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
            spinnerEnd.setAccessible(true);
            ((Animation.AnimationListener) spinnerEnd.get(layout)).onAnimationEnd(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        TestApp.idle();
    }
}
