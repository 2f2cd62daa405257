package com.DrameZa.helper;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Starts the analytics tracking of an activity; its onStop stops it with activityStop.
 */
public final class ActivityHelper {
	public static void onActivityStart(Activity activity) {
		EasyTracker.getInstance(activity).activityStart(activity);
	}
}
