package com.norveren.teabusiness.tools.log;

import android.util.Log;

/**
 * Logs under one app tag. A null message is logged as "null".
 */
public class LogUtil {

    private static final String TAG = "TeaBusiness";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
