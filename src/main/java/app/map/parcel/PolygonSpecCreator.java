package app.map.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Builds a PolygonSpec from field IDs 2 to 12. The constructor arguments follow that ID order,
 * except that field 12 comes last.
 */
public final class PolygonSpecCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Only field 3's list is created up front, because readList fills this instance in place.
        // It is never null, even when field 3 is absent. The lists for fields 2 and 12 stay null
        // when they are missing.
        ArrayList listField3 = new ArrayList<>();
        ArrayList<LatLng> latLngList = null;
        float floatField7 = 0.0f;
        ArrayList<IntFloatPair> pairList = null;
        int intField5 = 0;
        int intField6 = 0;
        boolean booleanField8 = false;
        boolean booleanField9 = false;
        boolean booleanField10 = false;
        int intField11 = 0;
        float floatField4 = 0.0f;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    latLngList = SafeParcelReader.createTypedList(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    // Field 3 has no typed creator, unlike fields 2 and 12. This class's loader is
                    // passed instead.
                    SafeParcelReader.readList(parcel, header, listField3, PolygonSpecCreator.class.getClassLoader());
                    break;
                case 4:
                    floatField4 = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 5:
                    intField5 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    intField6 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 7:
                    floatField7 = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 8:
                    booleanField8 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    booleanField9 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 10:
                    booleanField10 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 11:
                    intField11 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 12:
                    pairList = SafeParcelReader.createTypedList(parcel, header, IntFloatPair.CREATOR);
                    break;
                // Unknown IDs are skipped, not rejected.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The object is only built after this check.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new PolygonSpec(latLngList, listField3, floatField4, intField5, intField6, floatField7, booleanField8, booleanField9, booleanField10, intField11, pairList);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new PolygonSpec[i];
    }
}
