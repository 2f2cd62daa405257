package com.DrameZa.ads;

import android.app.Activity;

/**
 * Stand-in for the interstitial ad service: no ad service is built here, so it loads and shows
 * nothing.
 */
public final class InterstitialAdManager {
	public InterstitialAdManager(Activity activity, String adUnitId) {
	}

	public final void showAd() {
	}

	public final void destroy() {
	}
}
