/*
 * Rebuilds an IntFloatPair from a SafeParcel-encoded Parcel. Field 2 is an int and field 3 a
 * nullable Float; other fields are skipped, and absent ones leave type at 0 and length at null.
 */
package app.map.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IntFloatPairCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the end position that bounds the field loop.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int type = 0;
        Float length = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                type = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                length = SafeParcelReader.readFloatObject(parcel, header);
            }
        }
        // Throws unless the reads stopped exactly at the end position, which catches a malformed
        // length.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new IntFloatPair(type, length);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new IntFloatPair[i];
    }
}
