/*
 * Opens the privacy page from the user centre and checks that it loads the terms address. It then
 * sends a left-to-right swipe to the window and expects the page to finish. The backend is started
 * and stopped around each test, because the path to the user centre logs in against it.
 */
package com.alvalin.vctb.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.backend.StandInBackend;

/** The privacy page from the user centre. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {
    private StandInBackend backend;

    @Before
    public void setUp() throws IOException {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void privacyPageLoadsTheTermsAndASwipeClosesIt() {
        Activity centre = UserCentre.open(backend);
        TestApp.click(centre, R.id.privacy_policy_button);
        Activity page = TestApp.next(centre);
        WebView web = page.findViewById(R.id.wv_private_policy);
        // The terms page is served from the operator host the backend answers on.
        assertEquals("http://127.0.0.1:8790/tos.html", shadowOf(web).getLastLoadedUrl());

        View root = page.getWindow().getDecorView();
        // One start time for the whole gesture; the events are 50 ms apart, so the swipe lasts 100
        // ms.
        long now = SystemClock.uptimeMillis();
        // The same vertical middle on all three events keeps the motion purely horizontal.
        float y = root.getHeight() / 2f;
        // The gesture starts 5 px from the left edge and ends at 90% of the width, a left-to-right
        // swipe across most of the screen.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, root.getWidth() * 0.9f, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, root.getWidth() * 0.9f, y, 0));
        // Idle runs the main looper's pending work before the check.
        TestApp.idle();
        assertTrue(page.isFinishing());
    }
}
