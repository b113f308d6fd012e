package com.google.android.gms.maps.model;

/*
 * Stand-in for the Google Maps client (play-services-maps), whose view needs Google Play
 * services' map renderer, which can't be had here. It draws nothing; it keeps what it is asked to
 * show so that a run can read it back.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
