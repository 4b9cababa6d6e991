package com.alvalin.vctb.datapoint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.datapoint.SelectDataPointActivity;
import com.alvalin.vctb.business.datapoint.SelectProjectActivity;
import com.alvalin.vctb.business.login.LoginActivity;
import com.alvalin.vctb.business.main.MainT4Activity;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.utils.device.AppPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.backend.StandInBackend;

/** From the app's start to the projects and data models of the T4 home screen; list rows. */
final class Flow {
    private Flow() {
    }

    /**
     * Logs in on the app's login screen (again, if need be: it waits for the new captcha), turns
     * the T4 home screen on and opens it from the launcher, its business units listed.
     */
    static MainT4Activity home(StandInBackend backend, String user, String password) {
        String oldCaptcha = backend.lastCaptcha();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        TestBackend.await(() -> backend.lastCaptcha() != null && !backend.lastCaptcha().equals(oldCaptcha));
        TestApp.type(login.get(), R.id.email_edit, user);
        TestApp.type(login.get(), R.id.password_edit, password);
        TestApp.type(login.get(), R.id.verification_code, backend.lastCaptcha());
        TestApp.click(login.get(), R.id.login_button);
        TestBackend.await(() -> AppPrefs.hasUserToken() && login.get().isFinishing());
        login.pause().stop().destroy();
        while (TestApp.started(login.get()) != null) {
            continue;
        }
        TestApp.setting("feature.enabled", "true");
        Application app = RuntimeEnvironment.getApplication();
        Activity start = TestApp.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        MainT4Activity home = TestApp.next(start);
        TestBackend.await(() -> rows(home, R.id.business_recycler_view).contains("North Works"));
        return home;
    }

    /** The business unit's projects, opened from the home screen. */
    static SelectProjectActivity projects(MainT4Activity home, String businessUnit) {
        tap(home, R.id.business_recycler_view, businessUnit);
        SelectProjectActivity projects = TestApp.next(home);
        TestBackend.await(() -> !rows(projects, R.id.project_recycler_view).isEmpty());
        return projects;
    }

    /** The project's data models, opened from the home screen, their status dots shown. */
    static SelectDataPointActivity models(MainT4Activity home, String businessUnit, String project) {
        SelectProjectActivity projects = projects(home, businessUnit);
        tap(projects, R.id.project_recycler_view, project);
        SelectDataPointActivity models = TestApp.next(projects);
        TestBackend.await(() -> !loading());
        return models;
    }

    /** Whether the latest dialog, the loading one while an answer is awaited, is showing. */
    static boolean loading() {
        TestApp.idle();
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** The next screen started, once an answer has started it. */
    static <T extends Activity> T next(Activity from) {
        TestBackend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return TestApp.next(from);
    }

    /** The texts of the list's rows, one string a row. */
    static List<String> rows(Activity activity, int list) {
        List<String> rows = new ArrayList<>();
        for (View row : rowViews(activity, list)) {
            rows.add(text(row, new StringBuilder()).toString().trim());
        }
        return rows;
    }

    /** The status dot of each row: its drawable's resource, 0 for none. */
    static List<Integer> dots(Activity activity) {
        List<Integer> dots = new ArrayList<>();
        for (View row : rowViews(activity, R.id.project_recycler_view)) {
            Drawable dot = ((ImageView) row.findViewById(R.id.img_tip)).getDrawable();
            dots.add(dot == null ? 0 : shadowOf(dot).getCreatedFromResId());
        }
        return dots;
    }

    static void tap(Activity activity, int list, String row) {
        for (View view : rowViews(activity, list)) {
            if (text(view, new StringBuilder()).toString().contains(row)) {
                view.performClick();
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError("no row " + row + " in " + rows(activity, list));
    }

    /** The list's rows as laid out on the screen. */
    private static List<View> rowViews(Activity activity, int list) {
        TestApp.idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        RecyclerView view = activity.findViewById(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            if (text(view.getChildAt(i), new StringBuilder()).length() > 0) {
                rows.add(view.getChildAt(i));
            }
        }
        return rows;
    }

    private static StringBuilder text(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return text;
    }
}
