package com.google.maps.android.data.geojson;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the GeoJSON layer of android-maps-utils, whose renderer drives far more of the Maps
 * client than the Maps stand-in here holds. It reads the polygons of a GeoJSON raw resource (a
 * FeatureCollection, Feature or geometry of Polygon or MultiPolygon shapes) and draws each one's
 * outer ring on the map with the layer's default polygon style.
 */
public class GeoJsonLayer {
    private final GoogleMap map;
    private final List<List<LatLng>> rings = new ArrayList<>();
    private final List<Polygon> drawn = new ArrayList<>();
    private final GeoJsonPolygonStyle defaultPolygonStyle = new GeoJsonPolygonStyle();

    public GeoJsonLayer(GoogleMap map, int resourceId, Context context) throws IOException, JSONException {
        this.map = map;
        readGeometry(new JSONObject(readResource(context, resourceId)));
    }

    private static String readResource(Context context, int resourceId) throws IOException {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Unlike android-maps-utils, which also draws Point, LineString, their Multi forms and
     * GeometryCollection, and accepts a Feature whose geometry is null, this stub keeps only
     * Polygon and MultiPolygon. It skips any other type, and a null geometry throws JSONException.
     */
    private void readGeometry(JSONObject object) throws JSONException {
        String type = object.getString("type");
        if ("FeatureCollection".equals(type)) {
            JSONArray features = object.getJSONArray("features");
            for (int i = 0; i < features.length(); i++) {
                readGeometry(features.getJSONObject(i));
            }
        } else if ("Feature".equals(type)) {
            readGeometry(object.getJSONObject("geometry"));
        } else if ("Polygon".equals(type)) {
            readPolygon(object.getJSONArray("coordinates"));
        } else if ("MultiPolygon".equals(type)) {
            JSONArray polygons = object.getJSONArray("coordinates");
            for (int i = 0; i < polygons.length(); i++) {
                readPolygon(polygons.getJSONArray(i));
            }
        }
    }

    /** GeoJSON positions are [longitude, latitude]. */
    private void readPolygon(JSONArray polygon) throws JSONException {
        // Only the outer ring is read, so any holes, which the library would cut out of the drawn
        // polygon, are dropped here.
        JSONArray outer = polygon.getJSONArray(0);
        List<LatLng> ring = new ArrayList<>();
        for (int i = 0; i < outer.length(); i++) {
            JSONArray position = outer.getJSONArray(i);
            ring.add(new LatLng(position.getDouble(1), position.getDouble(0)));
        }
        rings.add(ring);
    }

    public GeoJsonPolygonStyle getDefaultPolygonStyle() {
        return defaultPolygonStyle;
    }

    public void addLayerToMap() {
        for (List<LatLng> ring : rings) {
            drawn.add(map.addPolygon(new PolygonOptions().addAll(ring)
                    .fillColor(defaultPolygonStyle.getFillColor())
                    .strokeColor(defaultPolygonStyle.getStrokeColor())
                    .strokeWidth(defaultPolygonStyle.getStrokeWidth())));
        }
    }

    public void removeLayerFromMap() {
        for (Polygon polygon : drawn) {
            polygon.remove();
        }
        drawn.clear();
    }
}
