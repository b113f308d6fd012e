package app.map.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds a MarkerSpec from a parcel of ID-tagged fields. Each field ID feeds exactly one
 * constructor argument, so the IDs here must match what the writer uses.
 */
public final class MarkerSpecCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // The loop stops at this offset. Any field missing from the parcel keeps the default set
        // below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        LatLng latLng = null;
        IBinder binder = null;
        boolean booleanField8 = false;
        boolean booleanField9 = false;
        boolean booleanField10 = false;
        String stringField3 = null;
        String stringField4 = null;
        float floatField6 = 0.0f;
        float floatField7 = 0.0f;
        float floatField11 = 0.0f;
        float floatField13 = 0.0f;
        float floatField15 = 0.0f;
        // Only these two floats have non-zero defaults: field 12 falls back to 0.5 and field 14 to
        // 1.0. Every other float falls back to 0.
        float floatField12 = 0.5f;
        float floatField14 = 1.0f;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    latLng = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    stringField3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    stringField4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 6:
                    floatField6 = SafeParcelReader.readFloat(parcel, header);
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
                    floatField11 = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 12:
                    floatField12 = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 13:
                    floatField13 = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 14:
                    floatField14 = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 15:
                    floatField15 = SafeParcelReader.readFloat(parcel, header);
                    break;
                // IDs with no case here go to skipField and their values are dropped, so extra
                // fields do not stop the read.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Runs once the loop has reached end. The object is built only after this call returns.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field ID order, from 2 through 15.
        return new MarkerSpec(latLng, stringField3, stringField4, binder, floatField6, floatField7, booleanField8, booleanField9, booleanField10, floatField11, floatField12, floatField13, floatField14, floatField15);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new MarkerSpec[i];
    }
}
