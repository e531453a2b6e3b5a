/*
 * Forwards log messages at five severity levels to native functions that do the output. Each level
 * has overloads with or without a tag and with or without a throwable. Calls without a tag pass an
 * empty tag, and a throwable's stack trace is appended to the message on a new line before the
 * native call.
 */
package com.zf3.core;

import android.util.Log;

public class ZLog {
    /**
     * Shared tag names for callers to pass as the tag argument so related messages are grouped;
     * the tag reaches the native side unchanged.
     */
    public static final String TAG_NETWORK = "Network";
    public static final String TAG_INPUT = "Input";
    public static final String TAG_LIFECYCLE = "Lifecycle";
    public static final String TAG_THREADS = "Threads";
    public static final String TAG_NOTIFICATIONS = "Notifications";
    public static final String TAG_ACHIEVEMENTS = "Achievements";
    public static final String TAG_ANALYTICS = "Analytics";
    public static final String TAG_PREFERENCES = "Preferences";
    public static final String TAG_BILLING = "Billing";
    public static final String TAG_ADS = "Ads";
    public static final String TAG_HOCKEYAPP = "HockeyApp";
    public static final String TAG_SOUND = "Sound";

    public static void verbose(String message) {
        logVerbose("", message);
    }

    public static void verbose(String tag, String message) {
        logVerbose(tag, message);
    }

    public static void verbose(String tag, String message, Throwable throwable) {
        // Joins message and trace as message, newline, stack trace, so a message "load failed"
        // with an IOException becomes that line followed by the trace lines;
        // Log.getStackTraceString returns an empty string for a null throwable, leaving the
        // message with a trailing newline.
        logVerbose(tag, String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
    }

    /**
     * The two-argument overloads differ only by the second parameter type: a String second
     * argument selects the tagged form, a Throwable selects this one.
     */
    public static void verbose(String message, Throwable throwable) {
        logVerbose("", String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
    }

    public static void debug(String message) {
        logDebug("", message);
    }

    public static void debug(String tag, String message) {
        logDebug(tag, message);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        logDebug(tag, String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
    }

    public static void debug(String message, Throwable throwable) {
        logDebug("", String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
    }

    public static void info(String message) {
        logInfo("", message);
    }

    public static void info(String tag, String message) {
        logInfo(tag, message);
    }

    public static void info(String tag, String message, Throwable throwable) {
        logInfo(tag, String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
    }

    public static void info(String message, Throwable throwable) {
        logInfo("", String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
    }

    public static void warning(String message) {
        logWarning("", message);
    }

    public static void warning(String tag, String message) {
        logWarning(tag, message);
    }

    public static void warning(String tag, String message, Throwable throwable) {
        logWarning(tag, String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
    }

    public static void warning(String message, Throwable throwable) {
        logWarning("", String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
    }

    public static void error(String message) {
        logError("", message);
    }

    public static void error(String tag, String message) {
        logError(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        logError(tag, String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
    }

    public static void error(String message, Throwable throwable) {
        logError("", String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
    }

    /**
     * Implemented in a native library; any call before that library is loaded throws
     * UnsatisfiedLinkError.
     */
    private static native void logVerbose(String tag, String message);

    private static native void logDebug(String tag, String message);

    private static native void logInfo(String tag, String message);

    private static native void logWarning(String tag, String message);

    private static native void logError(String tag, String message);
}
