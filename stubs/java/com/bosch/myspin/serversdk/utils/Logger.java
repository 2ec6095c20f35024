// Stand-in for the mySPIN Server SDK, which is not served here: only the members this project
// calls, written from its callers.
package com.bosch.myspin.serversdk.utils;

import android.util.Log;

/**
 * Logs to logcat under the tag "MySpin/" plus the component.
 */
public final class Logger {

    /** The SDK part a message comes from. */
    public enum LogComponent {
        UI,
        OemData,
        SDKMain,
        ScreenCapturing,
        MySpinProtocol,
        MySpinProxy
    }

    private Logger() {
    }

    public static void logDebug(LogComponent component, String message) {
        Log.d(tag(component), message);
    }

    public static void logInfo(LogComponent component, String message) {
        Log.i(tag(component), message);
    }

    public static void logWarning(LogComponent component, String message) {
        Log.w(tag(component), message);
    }

    public static void logError(LogComponent component, String message) {
        Log.e(tag(component), message);
    }

    public static void logError(LogComponent component, String message, Throwable throwable) {
        Log.e(tag(component), message, throwable);
    }

    private static String tag(LogComponent component) {
        return "MySpin/" + component.name();
    }
}
