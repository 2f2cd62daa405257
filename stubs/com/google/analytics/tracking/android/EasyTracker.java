package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the analytics library's activity tracker: counts the activities being tracked
 * and sends nothing anywhere.
 */
public final class EasyTracker {
    private static EasyTracker instance;
    private int tracked;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    /** Starts tracking an activity (ActivityHelper.onActivityStart). */
    public synchronized void activityStart(Activity activity) {
        tracked++;
    }

    /** Stops tracking an activity (called from onStop). */
    public synchronized void activityStop(Activity activity) {
        if (tracked > 0) {
            tracked--;
        }
    }
}
