/*
 * Decodes a MarkerSpec from a SafeParcel-encoded Parcel. Each field carries an ID from 2 to 15 and
 * is read into a local that starts at a default. Fields may come in any order, absent ones keep
 * their default, and unknown IDs are skipped, so a parcel with extra fields still decodes. The
 * locals are then passed to the MarkerSpec constructor in field ID order.
 */
package app.map.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class MarkerSpecCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the end position; every field read must stay before
        // it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        LatLng position = null;
        IBinder icon = null;
        boolean draggable = false;
        boolean visible = false;
        boolean flat = false;
        String title = null;
        String snippet = null;
        float anchorU = 0.0f;
        float anchorV = 0.0f;
        float rotation = 0.0f;
        float infoWindowAnchorV = 0.0f;
        float zIndex = 0.0f;
        // These two are the only defaults that are not zero: an absent field 12 leaves the
        // info-window anchor at 0.5, and an absent field 14 leaves alpha at 1.0. An absent visible
        // stays false.
        float infoWindowAnchorU = 0.5f;
        float alpha = 1.0f;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    // The nested LatLng is decoded by its own CREATOR; if field 2 is absent,
                    // position stays null.
                    position = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    title = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    snippet = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    // The icon is kept as a raw IBinder and is not resolved here.
                    icon = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 6:
                    anchorU = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 7:
                    anchorV = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 8:
                    draggable = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    visible = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 10:
                    flat = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 11:
                    rotation = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 12:
                    infoWindowAnchorU = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 13:
                    infoWindowAnchorV = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 14:
                    alpha = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 15:
                    zIndex = SafeParcelReader.readFloat(parcel, header);
                    break;
                default:
                    // Skipping by the header's size keeps the read position aligned with the next
                    // field.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the fields did not end exactly at the position the header gave.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The arguments go in field ID order, 2 through 15, so a new field needs both a case above
        // and a matching parameter position.
        return new MarkerSpec(position, title, snippet, icon, anchorU, anchorV, draggable, visible, flat, rotation, infoWindowAnchorU, infoWindowAnchorV, alpha, zIndex);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new MarkerSpec[i];
    }
}
