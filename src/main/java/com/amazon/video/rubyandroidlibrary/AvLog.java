package com.amazon.video.rubyandroidlibrary;

import android.util.Log;

/**
 * The library's log, written to android.util.Log under one tag.
 */
public class AvLog {
    private static final String TAG = "AvLog";

    public enum Level {
        VERBOSE(Log.VERBOSE), WARN(Log.WARN), ERROR(Log.ERROR);

        final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    /**
     * Logs the message at the level, followed by the throwable's stack trace when there is one.
     */
    public static void log(Level level, String message, Throwable throwable) {
        Log.println(level.priority, TAG, throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
    }
}
