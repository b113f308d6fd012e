/*
 * Checks that ExtendableSavedState keeps its map of named Bundles across a write to a Parcel and a
 * read back. It also checks the map of a nested ExtendableSavedState held as its super state.
 */
package app.state;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import android.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

    @Test
    public void namedBundlesSurviveAParcelRoundTrip() {
        Bundle inner = new Bundle();
        inner.putString("k", "v");
        // The outer state wraps an inner one, which in turn wraps the empty state, so the
        // super-state chain is two levels deep.
        ExtendableSavedState outer = new ExtendableSavedState(new ExtendableSavedState(AbsSavedState.EMPTY_STATE));
        Bundle first = new Bundle();
        first.putInt("n", 3);
        outer.states.put("first", first);
        // The same Bundle is put both here and in the inner state, so each state must write and
        // read back its own entry.
        outer.states.put("second", inner);
        ((ExtendableSavedState) outer.getSuperState()).states.put("inner", inner);

        Parcel parcel = Parcel.obtain();
        outer.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ExtendableSavedState read = ExtendableSavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // Only the outer map's two entries count here; the "inner" entry belongs to the super
        // state.
        assertEquals(2, read.states.size());
        assertEquals(3, read.states.get("first").getInt("n"));
        assertEquals("v", read.states.get("second").getString("k"));
        assertEquals("v", ((ExtendableSavedState) read.getSuperState()).states.get("inner").getString("k"));
    }
}
