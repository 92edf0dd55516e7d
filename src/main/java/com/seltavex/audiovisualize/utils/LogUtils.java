package com.seltavex.audiovisualize.utils;

import android.util.Log;

/**
 * Log helper; a null message (e.g. an exception without one) is logged as "null".
 */
public class LogUtils {
    private static final String TAG = "AudioVisualize";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
