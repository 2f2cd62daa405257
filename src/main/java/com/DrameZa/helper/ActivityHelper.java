package com.DrameZa.helper;

import android.app.Activity;

import com.google.analytics.tracking.android.p;

/**
 * Starts the analytics tracking of an activity; its onStop stops it with p.a(this).a().
 */
public final class ActivityHelper {
	public static void onActivityStart(Activity activity) {
		p.a(activity).activityStart(activity);
	}
}
