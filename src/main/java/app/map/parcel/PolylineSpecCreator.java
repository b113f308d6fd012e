/*
 * Decodes a PolylineSpec from a SafeParcel-encoded Parcel, reading fields 2 to 12 by ID in any
 * order and skipping unknown IDs so that extra fields don't break decoding. Absent object fields
 * (points, caps, pattern) stay null, and absent scalars stay zero or false. The locals go to the
 * PolylineSpec constructor in field ID order.
 */
package app.map.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class PolylineSpecCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<LatLng> points = null;
        // The caps stay null when fields 9 and 10 are absent.
        CornerPair startCap = null;
        CornerPair endCap = null;
        ArrayList<IntFloatPair> pattern = null;
        float zIndex = 0.0f;
        float width = 0.0f;
        int color = 0;
        int jointType = 0;
        boolean visible = false;
        boolean geodesic = false;
        boolean clickable = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    points = SafeParcelReader.createTypedList(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    width = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 4:
                    color = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    zIndex = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 6:
                    visible = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 7:
                    geodesic = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 8:
                    clickable = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    // Both caps are decoded with CornerPair.CREATOR as nested parcelables.
                    startCap = SafeParcelReader.createParcelable(parcel, header, CornerPair.CREATOR);
                    break;
                case 10:
                    endCap = SafeParcelReader.createParcelable(parcel, header, CornerPair.CREATOR);
                    break;
                case 11:
                    jointType = SafeParcelReader.readInt(parcel, header);
                    break;
                case 12:
                    // Each pattern element is decoded by IntFloatPair.CREATOR.
                    pattern = SafeParcelReader.createTypedList(parcel, header, IntFloatPair.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the fields did not end exactly at the position the header gave.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The arguments follow field ID order, 2 through 12.
        return new PolylineSpec(points, width, color, zIndex, visible, geodesic, clickable, startCap, endCap, jointType, pattern);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new PolylineSpec[i];
    }
}
