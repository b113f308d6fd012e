package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/*
 * Stand-in for the Google Maps client (play-services-maps), whose view needs Google Play
 * services' map renderer, which can't be had here. It draws nothing; it keeps what it is asked to
 * show so that a run can read it back.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
