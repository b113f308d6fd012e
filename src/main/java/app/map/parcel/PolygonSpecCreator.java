/*
 * Decodes a PolygonSpec from a SafeParcel-encoded Parcel, reading fields 2 to 12 by ID in any
 * order and skipping unknown ones. The holes list starts empty and field 3 fills it in place.
 * points and strokePattern stay null when their fields are absent, and scalars keep zero or false.
 * The locals go to the PolygonSpec constructor in field ID order.
 */
package app.map.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class PolygonSpecCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // holes is never null, even when field 3 is absent, because readList appends into this
        // list instead of returning a new one. Its element types come from the parcel.
        ArrayList holes = new ArrayList<>();
        ArrayList<LatLng> points = null;
        float zIndex = 0.0f;
        ArrayList<IntFloatPair> strokePattern = null;
        int strokeColor = 0;
        int fillColor = 0;
        boolean visible = false;
        boolean geodesic = false;
        boolean clickable = false;
        int strokeJointType = 0;
        float strokeWidth = 0.0f;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    points = SafeParcelReader.createTypedList(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    // Elements are unmarshalled with this class's class loader, so their classes
                    // must be visible to it.
                    SafeParcelReader.readList(parcel, header, holes, PolygonSpecCreator.class.getClassLoader());
                    break;
                case 4:
                    strokeWidth = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 5:
                    strokeColor = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    fillColor = SafeParcelReader.readInt(parcel, header);
                    break;
                case 7:
                    zIndex = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 8:
                    visible = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    geodesic = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 10:
                    clickable = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 11:
                    strokeJointType = SafeParcelReader.readInt(parcel, header);
                    break;
                case 12:
                    // Each pattern element is decoded by IntFloatPair.CREATOR.
                    strokePattern = SafeParcelReader.createTypedList(parcel, header, IntFloatPair.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the reads did not stop exactly at the end position from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The arguments follow field ID order, 2 through 12.
        return new PolygonSpec(points, holes, strokeWidth, strokeColor, fillColor, zIndex, visible, geodesic, clickable, strokeJointType, strokePattern);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new PolygonSpec[i];
    }
}
