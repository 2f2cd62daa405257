package com.google.android.gms.ads;

/**
 * Stand-in for the ad library's ad request: carries nothing, only lets callers build one and
 * hand it to AdView.loadAd.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
