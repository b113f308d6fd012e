/*
 * Checks the diary screen's map tab end to end: it opens screen 3, selects the map tab and reads
 * the GoogleMap held by EUMapView. It then checks the camera bounds, the filled country shapes and
 * the single outline for the country chosen in CountrySpinnerView. Outlines are told apart from
 * fills only by a stroke width of 5, so every check here depends on fills never using that width.
 */
package com.norsanor.coindetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import app.coins.Country;
import app.talrerel.DiaryMapFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.material.tabs.TabLayout;
import com.norsanor.coindetect.view.CountrySpinnerView;
import com.norsanor.coindetect.view.EUMapView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DiaryMapTest {

    /**
     * Collects the polygons with a stroke width of exactly 5, which the test treats as the chosen
     * country's outline; every other polygon counts as a fill.
     */
    private static List<Polygon> outlines(GoogleMap map) {
        List<Polygon> outlines = new ArrayList<>();
        for (Polygon polygon : map.getPolygons()) {
            if (polygon.getStrokeWidth() == 5f) outlines.add(polygon);
        }
        return outlines;
    }

    @Test
    public void mapFillsTheCountriesAndOutlinesTheChosenOne() {
        MainActivity activity = MainActivityTest.launch();
        activity.showScreen(3);
        ((TabLayout) activity.findViewById(R.id.diary_tab_layout)).getTabAt(1).select();
        MainActivityTest.idle();
        EUMapView mapView = activity.findViewById(R.id.eu_map_view);
        // The map is a private field of EUMapView, so renaming that field breaks this reflective
        // read.
        GoogleMap map = ReflectionHelpers.getField(mapView, "googleMap");

        assertEquals(35.603719, map.getCameraBounds().southwest.latitude, 1e-9);
        assertEquals(31.503404, map.getCameraBounds().northeast.longitude, 1e-9);
        // Fills are counted as all polygons minus outlines, so an outline drawn at the same time
        // does not change the count.
        int filled = map.getPolygons().size() - outlines(map).size();
        assertEquals(Country.getAllCountries().size() - 1, filled); // San Marino has no shape
        for (Polygon polygon : map.getPolygons()) {
            // The unsigned shift leaves the alpha byte of the ARGB colour, so at least 64 of 255
            // keeps each fill visibly opaque.
            if (polygon.getStrokeWidth() != 5f) assertTrue((polygon.getFillColor() >>> 24) >= 64);
        }
        // onAction must neither add nor remove fills.
        MainActivityTest.fragment(activity, DiaryMapFragment.class).onAction();
        assertEquals(filled, map.getPolygons().size() - outlines(map).size());

        CountrySpinnerView spinnerView = activity.findViewById(R.id.country_spinner_view);
        assertEquals(Country.LV, spinnerView.getCountry());
        spinnerView.setCountry(Country.AT);
        MainActivityTest.idle();
        // Choosing AT must leave exactly one outline, containing the point 46.4, 9.5 and stroked
        // in opaque black.
        assertEquals(1, outlines(map).size());
        assertTrue(outlines(map).get(0).getPoints().contains(new LatLng(46.4, 9.5)));
        assertEquals(0xff000000, outlines(map).get(0).getStrokeColor());

        // SM removes the outline instead of drawing a new one.
        spinnerView.setCountry(Country.SM);
        MainActivityTest.idle();
        assertEquals(0, outlines(map).size());
    }
}
