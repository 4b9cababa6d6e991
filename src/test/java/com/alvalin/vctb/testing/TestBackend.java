package com.alvalin.vctb.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvalin.tools.base.network.client.HttpClientManager;
import com.alvalin.vctb.network.api.EnvConfig;

import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import okhttp3.Request;
import okhttp3.Response;
import standin.backend.StandInBackend;

/** The stand-in backend on the port the app's settings name, and waiting for answers. */
public final class TestBackend {
    private TestBackend() {
    }

    public static StandInBackend start() throws IOException {
        return StandInBackend.start(URI.create(EnvConfig.getOperatorHost()).getPort());
    }

    /** Runs the main looper until the condition holds (answers arrive on the main thread). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Loads the captcha image on the app's client, as the login screen does, and reads its code. */
    public static String captcha(StandInBackend backend) throws IOException {
        Request request = new Request.Builder().url(EnvConfig.getCaptchaUrl()).build();
        try (Response response = HttpClientManager.getInstance().getOkHttpClient().newCall(request).execute()) {
            response.body().bytes();
        }
        return backend.lastCaptcha();
    }
}
