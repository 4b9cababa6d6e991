/*
 * Starts a backend on the configured port, opens the app's launch intent, and follows each screen
 * the app starts until none has started for three seconds or ten seconds have passed. start owns
 * the backend for the whole run. open builds each screen and idles the looper. visibleTexts
 * gathers the texts of the final screen, which is then drawn into target/screen.png. The screen
 * size comes from the w400dp-h720dp qualifier, and native graphics mode makes the drawing produce
 * real pixels.
 */
package com.alvalin.vctb.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvalin.vctb.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.backend.StandInBackend;

/**
 * The app's start on this machine (README): the stand-in backend, then the app's launcher under
 * Robolectric, following the screens it opens until it settles; prints the visible texts of the
 * screen reached and writes its screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The backend is stopped in the finally block, so it is released even when opening a
        // screen or writing the file throws.
        StandInBackend backend = TestBackend.start();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = open(launch);
            // A screen may be opened by a later answer of the stand-in: the app has settled once
            // none opens for a few seconds, and is taken as it is after ten.
            long end = System.currentTimeMillis() + 10_000;
            // settled moves three seconds further each time a screen opens, while end stays fixed.
            // For example, screens opened at 1 s and 2.5 s stop the loop at 5.5 s, but a screen
            // every two seconds still stops it at 10 s.
            long settled = System.currentTimeMillis() + 3_000;
            while (System.currentTimeMillis() < Math.min(settled, end)) {
                shadowOf(Looper.getMainLooper()).idle();
                // The queue is read through the current screen's shadow. Each intent found
                // replaces activity, so the texts and screenshot come from the last screen
                // reached.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    activity = open(next);
                    settled = System.currentTimeMillis() + 3_000;
                }
                // The short sleep gives background threads time to post their answers to the main
                // looper before the next idle.
                Thread.sleep(5);
            }
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            visibleTexts(root, texts);
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            for (String text : texts) {
                System.out.println("  " + text);
            }
            // The bitmap takes the decor view's laid-out size, which the qualifier fixes. A zero
            // width or height would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The quality argument is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    /**
     * Resolves the intent's component to an Activity class, runs it through create, start and
     * resume with that intent, then idles so work posted during startup has run. A component that
     * is not an Activity makes asSubclass throw ClassCastException.
     */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Walks the tree depth-first and skips a whole subtree when its root is not VISIBLE. It adds
     * every TextView with non-empty text, which includes EditTexts and Buttons.
     */
    private static void visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), texts);
            }
        }
    }
}
