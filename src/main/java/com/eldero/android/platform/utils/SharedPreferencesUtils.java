/*
 * Reads and writes Boolean or Integer values in one private preferences file.
 */
package com.eldero.android.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file; values are Booleans or Integers, typed by the class of the value or default given.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "eldero_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any value that is not a Boolean is cast to Integer, so another type throws
            // ClassCastException here.
            editor.putInt(key, (Integer) value);
        }
        // apply stores the value in memory at once and writes the file in the background.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences sp = prefs(context);
        // The default's type picks the getter; a key stored with the other type makes
        // SharedPreferences throw ClassCastException.
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        }
        return sp.getInt(key, (Integer) defValue);
    }
}
