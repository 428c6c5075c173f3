/*
 * Static wrappers over one private SharedPreferences file named "realtime", looked up through the
 * application context on every call. Writes use apply, so new values are visible at once and reach
 * disk asynchronously.
 */
package com.eldelio.realtime.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldelio.realtime.AppContext;

/**
 * 本地存储: 没有的键读出 null / -1 / false, 存 null 即删除该键
 */
public class SharedUtil {

    private static SharedPreferences preferences() {
        return AppContext.getContext().getSharedPreferences("realtime", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return preferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        if (value == null) {
            preferences().edit().remove(key).apply();
        } else {
            preferences().edit().putString(key, value).apply();
        }
    }

    public static int getInt(String key) {
        // Because the default is -1, a stored -1 cannot be told apart from a missing key; likewise
        // a stored false below.
        return preferences().getInt(key, -1);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
