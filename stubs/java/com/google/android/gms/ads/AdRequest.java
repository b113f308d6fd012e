package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request (the ad service can't be had here): a request for
 * one ad, with nothing in it.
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
