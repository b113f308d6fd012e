/*
 * Checks the Parcelable creators of MarkerSpec, PolygonSpec and PolylineSpec by writing each spec
 * to a Parcel and reading it back. A second test builds a SafeParcel header by hand and feeds it
 * to the MarkerSpec creator. That creator must skip a field id it does not use, fill the one it
 * knows, and leave every other field at its default. The roundTrip helper owns the pooled Parcel:
 * it writes, rewinds to zero, reads, then recycles it.
 */
package app.map.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorsTest {

    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // After writing, the data position sits at the end, and reading starts at the current
        // position, so it must be rewound to 0 before the creator reads.
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        // The parcel returns to the pool only after the creator has built its object from it.
        parcel.recycle();
        return read;
    }

    @Test
    public void specsReadBackEveryField() {
        // The second entry has a null length, so the pattern also checks that a missing Float
        // comes back as null rather than zero.
        List<IntFloatPair> pattern = Arrays.asList(new IntFloatPair(1, 2.5f), new IntFloatPair(2, null));
        List<LatLng> points = Arrays.asList(new LatLng(1, 2), new LatLng(3, 4));

        MarkerSpec marker = roundTrip(new MarkerSpec(new LatLng(5, 6), "title", "snippet", null,
                0.1f, 0.2f, true, false, true, 30f, 0.3f, 0.4f, 0.6f, 2f), MarkerSpec.CREATOR);
        assertEquals(new LatLng(5, 6), marker.position);
        assertEquals("snippet", marker.snippet);
        assertEquals(true, marker.flat);
        assertEquals(0.3f, marker.infoWindowAnchorU, 0f);
        assertEquals(0.6f, marker.alpha, 0f);
        assertEquals(2f, marker.zIndex, 0f);

        PolygonSpec polygon = roundTrip(new PolygonSpec(points, Arrays.asList("hole"), 3f, 0xff00ff00,
                0x8000ff00, 1f, true, false, true, 2, pattern), PolygonSpec.CREATOR);
        assertEquals(points, polygon.points);
        assertEquals(Arrays.asList("hole"), polygon.holes);
        assertEquals(0x8000ff00, polygon.fillColor);
        assertEquals(2, polygon.strokeJointType);
        assertEquals(2.5f, polygon.strokePattern.get(0).length, 0f);
        assertNull(polygon.strokePattern.get(1).length);

        PolylineSpec line = roundTrip(new PolylineSpec(points, 4f, 7, 1f, true, true, false,
                new CornerPair(1, null), new CornerPair(3, 8f), 1, pattern), PolylineSpec.CREATOR);
        assertEquals(4f, line.width, 0f);
        assertEquals(1, line.startCap.type);
        assertEquals(8f, line.endCap.width, 0f);
        assertEquals(2, line.pattern.get(1).type);
    }

    @Test
    public void unknownFieldsAreSkippedAndMissingOnesKeepTheirDefaults() {
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader returns where the header starts, so that finishObjectHeader can patch
        // in the object's total length; the reader relies on that length to know where the object
        // ends.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Id 99 is written first and is expected to be skipped, while id 3 is expected to land in
        // title.
        SafeParcelWriter.writeString(parcel, 99, "unknown", false);
        SafeParcelWriter.writeString(parcel, 3, "only title", false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);

        MarkerSpec marker = MarkerSpec.CREATOR.createFromParcel(parcel);
        assertEquals("only title", marker.title);
        assertNull(marker.position);
        // The unset anchor and alpha are expected at 0.5 and 1.0, not the 0 a bare float field
        // holds, so the creator has to start from those non-zero defaults.
        assertEquals(0.5f, marker.infoWindowAnchorU, 0f);
        assertEquals(1.0f, marker.alpha, 0f);
        assertEquals(0f, marker.rotation, 0f);
        // Reading must stop exactly at the written size, so skipping the unknown field leaves no
        // bytes unread.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }
}
