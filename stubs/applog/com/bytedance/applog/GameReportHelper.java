package com.bytedance.applog;

import android.util.Log;

/**
 * Stand-in for the ad platform's event reporting, which can't be had here: it only logs the event.
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i("GameReportHelper", "onEventRegister method=" + method + " isSuccess=" + isSuccess);
    }
}
