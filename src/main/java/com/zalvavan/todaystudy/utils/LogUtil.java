/*
 * Debug logging that stays silent unless the build sets LOG_DEBUG; the one-argument form uses a
 * fixed tag.
 */
package com.zalvavan.todaystudy.utils;

import com.zalvavan.todaystudy.BuildConfig;

/**
 * 调试日志
 */
public class LogUtil {

    public static void Log(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void Log(String msg) {
        Log("LogUtil", msg);
    }
}
