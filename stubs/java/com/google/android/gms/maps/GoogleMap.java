package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the Google Maps client (play-services-maps), whose view needs Google Play
 * services' map renderer, which can't be had here. It draws nothing; it keeps what it is asked to
 * show so that a run can read it back.
 */
public final class GoogleMap {
    private final List<Polygon> polygons = new ArrayList<>();
    private LatLngBounds cameraBounds;

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        cameraBounds = update.bounds;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        polygons.add(polygon);
        return polygon;
    }

    /** Takes a polygon off the map; Polygon.remove calls it. */
    public void removePolygon(Polygon polygon) {
        polygons.remove(polygon);
    }

    /** The bounds the camera was last moved to. */
    public LatLngBounds getCameraBounds() {
        return cameraBounds;
    }

    /** The polygons on the map now, in the order they were added. */
    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }
}
