package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for the analytics library's error reporter: writes the error to the log instead
 * of sending it.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable t) {
        Log.w("analytics", "error report (not sent)", t);
    }
}
