package app.map.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The cap at one end of a polyline: its type (field 2) and an optional reference width (field 3).
 */
public final class CornerPair implements Parcelable {
    public static final Parcelable.Creator<CornerPair> CREATOR = new Parcelable.Creator<CornerPair>() {
        @Override
        public CornerPair createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            int type = 0;
            Float width = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                int fieldId = SafeParcelReader.getFieldId(header);
                if (fieldId == 2) {
                    type = SafeParcelReader.readInt(parcel, header);
                } else if (fieldId == 3) {
                    width = SafeParcelReader.readFloatObject(parcel, header);
                } else {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new CornerPair(type, width);
        }

        @Override
        public CornerPair[] newArray(int size) {
            return new CornerPair[size];
        }
    };

    final int type;
    final Float width;

    public CornerPair(int type, Float width) {
        this.type = type;
        this.width = width;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, type);
        SafeParcelWriter.writeFloatObject(dest, 3, width, false);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
