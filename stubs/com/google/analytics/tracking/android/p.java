package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the analytics library's activity tracker (obfuscated name kept as the code calls
 * it): counts the activities being tracked and sends nothing anywhere.
 */
public final class p {
    private static p instance;
    private int tracked;

    private p() {
    }

    public static synchronized p a(Context context) {
        if (instance == null) {
            instance = new p();
        }
        return instance;
    }

    /** Starts tracking an activity (ActivityHelper.onActivityStart). */
    public synchronized void activityStart(Activity activity) {
        tracked++;
    }

    /** Stops tracking the current activity (called from onStop). */
    public synchronized void a() {
        if (tracked > 0) {
            tracked--;
        }
    }
}
