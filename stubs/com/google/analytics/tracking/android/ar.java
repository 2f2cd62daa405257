package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for the analytics library's error reporter (obfuscated name kept as the code calls
 * it): writes the error to the log instead of sending it.
 */
public final class ar {
    private ar() {
    }

    public static void a(Throwable t) {
        Log.w("analytics", "error report (not sent)", t);
    }
}
