package com.eldero.android.platform.analytics;

import android.content.Context;
import android.util.Log;

/**
 * The analytics service is not rebuilt: a resume or pause is only recorded in the log.
 */
public class AnalyticsHelper {

    private static final String TAG = "AnalyticsHelper";

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }
}
