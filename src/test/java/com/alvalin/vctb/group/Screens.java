package com.alvalin.vctb.group;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.alvalin.tools.base.network.client.HttpClientManager;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.network.api.EnvConfig;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's screens as the system keeps them: the top one resumed, the ones under it paused,
 * finished ones destroyed and the one under them resumed again.
 */
final class Screens {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Set<ActivityController<?>> paused = new HashSet<>();

    /** The home screen of a user already logged in. */
    Screens() {
        stack.push(Robolectric.buildActivity(MainActivity.class).setup());
        TestApp.idle();
    }

    Activity top() {
        settle();
        return stack.peek().get();
    }

    /** Opens the screen started last, pausing the one on top; its intent is copied as the system copies it. */
    Activity next() {
        Intent started = TestApp.started(top());
        assertNotNull("no screen was started from " + top().getClass().getSimpleName(), started);
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        paused.add(stack.peek().pause());
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(screen, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        TestApp.idle();
        return stack.peek().get();
    }

    /** Taps a view of the top screen and opens the screen it starts. */
    Activity open(int id) {
        TestApp.click(top(), id);
        return next();
    }

    /** Presses back on the top screen, which the system destroys before anything queued runs. */
    void back() {
        ActivityController<? extends Activity> screen = stack.pop();
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
    }

    void click(int id) {
        TestApp.click(top(), id);
    }

    /** Holds an NFC tag to the top screen. */
    void nfc(String vid) {
        top();
        stack.peek().newIntent(TestApp.nfcTag(vid));
        TestApp.idle();
    }

    void scan(String code) {
        top().sendBroadcast(new Intent(com.a.a.a.d.ACTION_SCAN).putExtra(com.a.a.a.d.EXTRA_CODE, code));
        TestApp.idle();
    }

    /** Waits, dialogs counting down in real time, until the screen of this class is on top. */
    void await(Class<? extends Activity> screen) {
        TestBackend.await(() -> top().getClass() == screen);
    }

    private void settle() {
        TestApp.idle();
        stack.removeIf(c -> {
            if (!c.get().isFinishing()) {
                return false;
            }
            if (!paused.remove(c)) {
                c.pause();
            }
            c.stop().destroy();
            return true;
        });
        if (paused.remove(stack.peek())) {
            stack.peek().resume();
            TestApp.idle();
        }
    }

    /** The VIDs the stand-in now holds in the collection, asked over its /query path. */
    static List<String> children(String collection) throws IOException {
        Request request = new Request.Builder().url(EnvConfig.getOperatorHost() + "/query")
                .header("x-api-token", AppPrefs.getUserToken())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"vid\":\"" + collection + "\"}")).build();
        List<String> vids = new ArrayList<>();
        try (Response response = HttpClientManager.getInstance().getOkHttpClient().newCall(request).execute()) {
            for (JsonElement item : new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonArray("data")) {
                vids.add(item.getAsJsonObject().get("vid").getAsString());
            }
        }
        return vids.subList(1, vids.size());
    }
}
