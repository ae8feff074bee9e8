package com.privanix.internal;

// Tracing hooks; every call is a no-op.
public final class Trace {
    public static void begin() {
    }

    /**
     * Callers still evaluate the arguments even though nothing is recorded.
     */
    public static void logFormat(String format, Object arg1, Object arg2, Object arg3) {
    }

    public static void beginSection(String section) {
    }

    public static void log(String tag, Object value) {
    }

}
