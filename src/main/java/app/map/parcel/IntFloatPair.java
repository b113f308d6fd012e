/*
 * Builds a SafeParcel object from an int and an optional float; CornerPair and the stroke pattern
 * lists of the polygon and polyline specs reuse this same layout.
 */
package app.map.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A pattern item of a stroke: its type (field 2) and an optional length (field 3).
 */
public final class IntFloatPair implements Parcelable {
    public static final Parcelable.Creator<IntFloatPair> CREATOR = new IntFloatPairCreator();

    final int type;
    final Float length;

    public IntFloatPair(int type, Float length) {
        this.type = type;
        this.length = length;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, type);
        // The false flag leaves field 3 out entirely when length is null, so a reader finds no
        // field rather than a zero.
        SafeParcelWriter.writeFloatObject(dest, 3, length, false);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
