/*
 * Thin logging wrapper that sends info, debug and error messages under one fixed tag, with an
 * error variant that takes its own tag.
 */
package com.pelvalio.running.util;

import android.util.Log;

/** The running engine's logger, over android.util.Log. */
public class L {
    private static final String TAG = "running";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
