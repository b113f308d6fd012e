package com.google.maps.android.data.geojson;

/*
 * Stand-in for android-maps-utils' GeoJSON polygon style (see GeoJsonLayer): fill colour, stroke
 * colour and stroke width. The default style has no fill and a thin black stroke.
 */
public class GeoJsonPolygonStyle {
    private int fillColor = 0;
    private int strokeColor = 0xff000000;
    private float strokeWidth = 10f;

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
