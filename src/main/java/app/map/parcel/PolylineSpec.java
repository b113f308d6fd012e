/*
 * Carries a polyline's points, styling, end caps and dash pattern and writes them as one
 * SafeParcel object with fields 2 to 12 in declaration order. It has no setters, so a changed
 * option needs a new instance.
 */
package app.map.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * The options of a map polyline, written as SafeParcel fields 2 to 12 and read by
 * PolylineSpecCreator.
 */
public final class PolylineSpec implements Parcelable {
    public static final Parcelable.Creator<PolylineSpec> CREATOR = new PolylineSpecCreator();

    final List<LatLng> points;
    final float width;
    final int color;
    final float zIndex;
    final boolean visible;
    final boolean geodesic;
    final boolean clickable;
    /**
     * Both caps are optional; a null cap is left out of the parcel by the false flag at its write.
     */
    final CornerPair startCap;
    final CornerPair endCap;
    final int jointType;
    final List<IntFloatPair> pattern;

    public PolylineSpec(List<LatLng> points, float width, int color, float zIndex, boolean visible, boolean geodesic,
                        boolean clickable, CornerPair startCap, CornerPair endCap, int jointType,
                        List<IntFloatPair> pattern) {
        this.points = points;
        this.width = width;
        this.color = color;
        this.zIndex = zIndex;
        this.visible = visible;
        this.geodesic = geodesic;
        this.clickable = clickable;
        this.startCap = startCap;
        this.endCap = endCap;
        this.jointType = jointType;
        this.pattern = pattern;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeTypedList(dest, 2, points, false);
        SafeParcelWriter.writeFloat(dest, 3, width);
        SafeParcelWriter.writeInt(dest, 4, color);
        SafeParcelWriter.writeFloat(dest, 5, zIndex);
        SafeParcelWriter.writeBoolean(dest, 6, visible);
        SafeParcelWriter.writeBoolean(dest, 7, geodesic);
        SafeParcelWriter.writeBoolean(dest, 8, clickable);
        // Each cap is written as a nested Parcelable, which CornerPair in turn writes in the
        // IntFloatPair layout, so a cap and a pattern item share one encoding.
        SafeParcelWriter.writeParcelable(dest, 9, startCap, flags, false);
        SafeParcelWriter.writeParcelable(dest, 10, endCap, flags, false);
        SafeParcelWriter.writeInt(dest, 11, jointType);
        // A null pattern leaves field 12 out, while an empty list still writes field 12 with no
        // elements.
        SafeParcelWriter.writeTypedList(dest, 12, pattern, false);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
