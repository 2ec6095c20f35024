// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.config;

/**
 * Keeps DBFlow's minimum logging level.
 */
public final class FlowLog {

    /** From most to least verbose. */
    public enum Level {
        V,
        E
    }

    private static Level minimumLoggingLevel = Level.E;

    private FlowLog() {
    }

    public static void setMinimumLoggingLevel(Level level) {
        minimumLoggingLevel = level;
    }
}
