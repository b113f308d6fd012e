package geojson;

/**
 * How a layer's polygons are drawn: fill colour, stroke colour and stroke width. The default
 * style has no fill and a thin black stroke.
 */
public class PolygonStyle {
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
