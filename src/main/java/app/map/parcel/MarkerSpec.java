/*
 * Holds fourteen marker options and writes them as one SafeParcel object whose field numbers run
 * in declaration order. The object cannot change once built, and only the constructor and
 * writeToParcel touch its fields.
 */
package app.map.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.maps.model.LatLng;

/**
 * The options of a map marker, written as SafeParcel fields 2 to 15 and read by MarkerSpecCreator.
 */
public final class MarkerSpec implements Parcelable {
    public static final Parcelable.Creator<MarkerSpec> CREATOR = new MarkerSpecCreator();

    final LatLng position;
    final String title;
    final String snippet;
    final IBinder icon;
    final float anchorU;
    final float anchorV;
    final boolean draggable;
    final boolean visible;
    final boolean flat;
    final float rotation;
    final float infoWindowAnchorU;
    final float infoWindowAnchorV;
    final float alpha;
    final float zIndex;

    public MarkerSpec(LatLng position, String title, String snippet, IBinder icon, float anchorU, float anchorV,
                      boolean draggable, boolean visible, boolean flat, float rotation, float infoWindowAnchorU,
                      float infoWindowAnchorV, float alpha, float zIndex) {
        this.position = position;
        this.title = title;
        this.snippet = snippet;
        this.icon = icon;
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        this.draggable = draggable;
        this.visible = visible;
        this.flat = flat;
        this.rotation = rotation;
        this.infoWindowAnchorU = infoWindowAnchorU;
        this.infoWindowAnchorV = infoWindowAnchorV;
        this.alpha = alpha;
        this.zIndex = zIndex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // beginObjectHeader reserves a header and returns its position, and finishObjectHeader
        // later fills in the written size, so every field write must sit between these two calls.
        int start = SafeParcelWriter.beginObjectHeader(dest);
        // With the false flag, a null position, title, snippet or icon leaves its field out
        // instead of writing a null marker.
        SafeParcelWriter.writeParcelable(dest, 2, position, flags, false);
        SafeParcelWriter.writeString(dest, 3, title, false);
        SafeParcelWriter.writeString(dest, 4, snippet, false);
        // The icon is written as a binder reference, not as image bytes.
        SafeParcelWriter.writeIBinder(dest, 5, icon, false);
        // Anchors, rotation, alpha and z-index are written as plain floats with no range check
        // here; whatever the caller passed is sent unchanged.
        SafeParcelWriter.writeFloat(dest, 6, anchorU);
        SafeParcelWriter.writeFloat(dest, 7, anchorV);
        SafeParcelWriter.writeBoolean(dest, 8, draggable);
        SafeParcelWriter.writeBoolean(dest, 9, visible);
        SafeParcelWriter.writeBoolean(dest, 10, flat);
        SafeParcelWriter.writeFloat(dest, 11, rotation);
        SafeParcelWriter.writeFloat(dest, 12, infoWindowAnchorU);
        SafeParcelWriter.writeFloat(dest, 13, infoWindowAnchorV);
        SafeParcelWriter.writeFloat(dest, 14, alpha);
        SafeParcelWriter.writeFloat(dest, 15, zIndex);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
