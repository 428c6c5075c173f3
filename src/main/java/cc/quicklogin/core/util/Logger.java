/*
 * Writes SDK messages to the Android log under one fixed tag, at info, debug, warn or error level.
 */
package cc.quicklogin.core.util;

import android.util.Log;

/**
 * SDK 日志
 *
 */
public class Logger {
    private static final String TAG = "QuickLogin";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(Throwable t) {
        // t must not be null; a null message from it logs as "null", and the stack trace is passed
        // along.
        Log.d(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
