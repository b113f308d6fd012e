package app.map.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The cap at one end of a polyline: its type and an optional reference width. It is parcelled as
 * an IntFloatPair is: the type in field 2, the width in field 3.
 */
public final class CornerPair implements Parcelable {
    public static final Parcelable.Creator<CornerPair> CREATOR = new Parcelable.Creator<CornerPair>() {
        @Override
        public CornerPair createFromParcel(Parcel parcel) {
            IntFloatPair pair = IntFloatPair.CREATOR.createFromParcel(parcel);
            return new CornerPair(pair.type, pair.length);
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
        new IntFloatPair(type, width).writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
