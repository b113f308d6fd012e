package app.map.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Builds a PolylineSpec from field IDs 2 to 12. Arguments are passed in ID order.
 */
public final class PolylineSpecCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<LatLng> latLngList = null;
        // Fields 9 and 10 share the CornerPair type but are separate arguments. Swapping their
        // cases would swap them without any error.
        CornerPair cornerPairField9 = null;
        CornerPair cornerPairField10 = null;
        // Lists and CornerPairs stay null when absent. Numbers default to 0 and flags to false.
        ArrayList<IntFloatPair> pairList = null;
        float floatField5 = 0.0f;
        float floatField3 = 0.0f;
        int intField4 = 0;
        int intField11 = 0;
        boolean booleanField6 = false;
        boolean booleanField7 = false;
        boolean booleanField8 = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    latLngList = SafeParcelReader.createTypedList(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    floatField3 = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 4:
                    intField4 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    floatField5 = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 6:
                    booleanField6 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 7:
                    booleanField7 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 8:
                    booleanField8 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    cornerPairField9 = SafeParcelReader.createParcelable(parcel, header, CornerPair.CREATOR);
                    break;
                case 10:
                    cornerPairField10 = SafeParcelReader.createParcelable(parcel, header, CornerPair.CREATOR);
                    break;
                case 11:
                    intField11 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 12:
                    pairList = SafeParcelReader.createTypedList(parcel, header, IntFloatPair.CREATOR);
                    break;
                default:
                    // Unknown IDs are skipped, not rejected.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new PolylineSpec(latLngList, floatField3, intField4, floatField5, booleanField6, booleanField7, booleanField8, cornerPairField9, cornerPairField10, intField11, pairList);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new PolylineSpec[i];
    }
}
