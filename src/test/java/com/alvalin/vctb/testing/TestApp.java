package com.alvalin.vctb.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.login.LoginActivity;
import com.alvalin.vctb.network.api.EnvConfig;
import com.alvalin.vctb.utils.device.AppPrefs;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import standin.backend.StandInBackend;

/** Drives the app as a user would: screens opened as the app opens them, the readers' inputs. */
public final class TestApp {
    private TestApp() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates, starts and resumes the screen an intent names. */
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            @SuppressWarnings("unchecked")
            T typed = (T) activity;
            return typed;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the next screen started (Robolectric keeps one queue of started screens for the whole
     * app; fails when the queue is empty).
     */
    public static <T extends Activity> T next(Activity from) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        return open(intent);
    }

    /** The next screen started (taken off the queue), or null. */
    public static Intent started(Activity from) {
        idle();
        return shadowOf(from).getNextStartedActivity();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every visible text on the screen, dialogs not included. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Logs in on the app's own login screen with the captcha the stand-in served. */
    public static void logIn(StandInBackend backend, String username, String password) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        TestBackend.await(() -> backend.lastCaptcha() != null);
        type(login.get(), R.id.email_edit, username);
        type(login.get(), R.id.password_edit, password);
        type(login.get(), R.id.verification_code, backend.lastCaptcha());
        click(login.get(), R.id.login_button);
        TestBackend.await(() -> AppPrefs.hasUserToken() && login.get().isFinishing());
        login.pause().stop().destroy();
        // the home screen the login opened is the caller's to open; drop it from the queue
        while (started(login.get()) != null) {
            continue;
        }
    }

    /** Turns a flag or value of the app's settings file (assets/env.properties) to another value. */
    public static void setting(String key, String value) {
        try {
            EnvConfig.INSTANCE.getVersion();
            Field delegate = EnvConfig.class.getDeclaredField("settings$delegate");
            delegate.setAccessible(true);
            Properties settings = (Properties) ((kotlin.Lazy<?>) delegate.get(EnvConfig.INSTANCE)).getValue();
            settings.setProperty(key, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent an NFC tag holding this VID gives the resumed screen (see README, stubs). */
    public static Intent nfcTag(String vid) {
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en", vid))});
    }

    /** A QR code image of the text, for the camera stand-in's CaptureFragment.decodeImage. */
    public static Bitmap qrImage(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
                }
            }
            return bitmap;
        } catch (com.google.zxing.WriterException e) {
            throw new AssertionError(e);
        }
    }
}
