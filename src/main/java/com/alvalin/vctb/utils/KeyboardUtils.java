package com.alvalin.vctb.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard. An instance with a KeyboardCallback hides it, and clears the
 * focus, when a touch lands outside every input and extra view the callback names.
 */
public class KeyboardUtils {

    public interface KeyboardCallback {
        /** Ids of the input views a touch may land on without closing the keyboard. */
        int[] getInputIds();

        /** Other views a touch may land on without closing the keyboard. */
        View[] getExtraViews();
    }

    private KeyboardCallback keyboardCallback;

    public void setKeyboardCallback(KeyboardCallback keyboardCallback) {
        this.keyboardCallback = keyboardCallback;
    }

    public static void showKeyboard(Activity activity, View view) {
        final InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        view.post(() -> manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT));
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void handleTouchEvent(Activity activity, MotionEvent event) {
        if (keyboardCallback == null || event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        for (int id : keyboardCallback.getInputIds()) {
            if (isTouchInside(activity.findViewById(id), event)) {
                return;
            }
        }
        for (View view : keyboardCallback.getExtraViews()) {
            if (isTouchInside(view, event)) {
                return;
            }
        }
        hideKeyboard(activity);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }

    private static boolean isTouchInside(View view, MotionEvent event) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
