/*
 * Carries a polygon's outline, holes and styling and writes them as one SafeParcel object. Field
 * numbers follow declaration order from 2 to 12 and must stay in step with what the creator reads.
 */
package app.map.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * The options of a map polygon, written as SafeParcel fields 2 to 12 and read by PolygonSpecCreator.
 */
public final class PolygonSpec implements Parcelable {
    public static final Parcelable.Creator<PolygonSpec> CREATOR = new PolygonSpecCreator();

    final List<LatLng> points;
    /**
     * A raw list: writeList records each element's type with its value, so this class fixes no
     * element type for the holes.
     */
    final List holes;
    final float strokeWidth;
    final int strokeColor;
    final int fillColor;
    final float zIndex;
    final boolean visible;
    final boolean geodesic;
    final boolean clickable;
    final int strokeJointType;
    final List<IntFloatPair> strokePattern;

    public PolygonSpec(List<LatLng> points, List holes, float strokeWidth, int strokeColor, int fillColor,
                       float zIndex, boolean visible, boolean geodesic, boolean clickable, int strokeJointType,
                       List<IntFloatPair> strokePattern) {
        this.points = points;
        this.holes = holes;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.zIndex = zIndex;
        this.visible = visible;
        this.geodesic = geodesic;
        this.clickable = clickable;
        this.strokeJointType = strokeJointType;
        this.strokePattern = strokePattern;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        // writeTypedList writes each LatLng through its own Parcelable writer without a
        // per-element type tag, so the reader must know the element type; a null list leaves field
        // 2 out.
        SafeParcelWriter.writeTypedList(dest, 2, points, false);
        SafeParcelWriter.writeList(dest, 3, holes, false);
        SafeParcelWriter.writeFloat(dest, 4, strokeWidth);
        SafeParcelWriter.writeInt(dest, 5, strokeColor);
        SafeParcelWriter.writeInt(dest, 6, fillColor);
        SafeParcelWriter.writeFloat(dest, 7, zIndex);
        SafeParcelWriter.writeBoolean(dest, 8, visible);
        SafeParcelWriter.writeBoolean(dest, 9, geodesic);
        SafeParcelWriter.writeBoolean(dest, 10, clickable);
        SafeParcelWriter.writeInt(dest, 11, strokeJointType);
        // The stroke pattern is written the same way, each element as an IntFloatPair object with
        // its own header.
        SafeParcelWriter.writeTypedList(dest, 12, strokePattern, false);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
