/*
 * Hides the soft keyboard for an activity and detects taps that come within 500 ms of each other.
 */
package com.eldero.android.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputUtils {

    private static long lastClickTime;

    public InputUtils() {
    }

    public void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view's window token is used so the keyboard can
            // still be hidden.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /** True when called again within 500 ms of the previous call. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // The time is stored on every call, so a run of taps each under 500 ms apart keeps
        // returning true; the first call ever gives false.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
