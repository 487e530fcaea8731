/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into "null", and e
 * always logs under the tag "Log".
 */
package com.android.log;

/**
 * 日志工具
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e("Log", String.valueOf(msg));
    }
}
