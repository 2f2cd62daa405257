package com.DrameZa.UI.main;

import android.content.Context;

/**
 * Stand-in for the ad promotion service: no ad service is built here, so it is never enabled and
 * never asks for an ad.
 */
public final class AdPromoManager {
	private static AdPromoManager instance;

	public static synchronized AdPromoManager getInstance(Context context) {
		if (instance == null)
			instance = new AdPromoManager();
		return instance;
	}

	public static boolean isEnabled() {
		return false;
	}

	public static boolean shouldShowAd() {
		return false;
	}

	public final void show() {
	}
}
