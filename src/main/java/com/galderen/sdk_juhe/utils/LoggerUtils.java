/*
 * Writes error and info lines to the Android log, all under one tag.
 */
package com.galderen.sdk_juhe.utils;

import android.util.Log;

public class LoggerUtils {

    private static final String TAG = "sdk_juhe";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
