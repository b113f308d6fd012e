/*
 * Drives CoinEditActivity under Robolectric, opened in one of two ways. It is opened either with a
 * DetectionResult extra after a captured image is placed on MainApp, or with the primary key of a
 * coin already in the collection. The tests check what the screen shows and that saving writes the
 * code, category, certainty, chosen type, note and image into the CacheModel. They check that a
 * chosen place appears on MainActivity's diary and all-coins screens, that more info opens
 * CoinTypePagerActivity on the chosen type, and that sharing and deleting work. MainActivityTest
 * supplies the shared cache, the idling and the launching.
 */
package com.norsanor.coindetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.coins.Coin;
import app.coins.Country;
import coins.model.CacheModel;
import com.norsanor.coindetect.view.CoinTypeHorizontalListView;
import com.norsanor.coindetect.view.CountrySpinnerView;
import detection.DetectionResult;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoinEditActivityTest {

    private static CoinEditActivity open(Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, before
        // the looper is idled.
        CoinEditActivity activity = Robolectric.buildActivity(CoinEditActivity.class, intent).setup().get();
        MainActivityTest.idle();
        return activity;
    }

    private static CoinEditActivity detected(String code, String category) {
        Bitmap captured = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        captured.eraseColor(Color.YELLOW);
        // The intent carries only the DetectionResult, so the 300 by 300 yellow bitmap reaches the
        // screen through MainApp and must be set before the activity is built.
        MainApp.get(RuntimeEnvironment.getApplication()).setCapturedImage(captured);
        return open(new Intent(RuntimeEnvironment.getApplication(), CoinEditActivity.class)
                .putExtra("detection_result", new DetectionResult(code, category, 0.9)));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void detectedCoinIsReviewedAndSavedIntoTheCollection() {
        CacheModel cache = MainActivityTest.cache();
        int[] changes = {0};
        // Counts change events, so the check after saving proves that one save sends exactly one
        // notification.
        cache.addListener((was, is) -> changes[0]++);
        CoinEditActivity activity = detected("a1b2", "2eur");

        // A coin that has not been saved yet shows no delete button.
        assertEquals(View.GONE, activity.findViewById(R.id.delete_button).getVisibility());
        assertEquals("High certainty", ((TextView) activity.findViewById(R.id.certainty_value_textview)).getText().toString());
        ViewGroup list = activity.findViewById(R.id.coin_type_horizontal_list_content_layout);
        assertEquals(3, list.getChildCount()); // the 2 euro coins of Austria, Germany and France
        list.getChildAt(1).performClick(); // pick the second coin type
        // The selection is read back from the list view rather than hard-coded, so the save check
        // does not depend on the order of the types.
        String picked = ((CoinTypeHorizontalListView) activity.findViewById(R.id.coin_type_list_view)).getSelectedCatalogueCode();
        ((EditText) activity.findViewById(R.id.note_edittext)).setText("from the bakery");
        activity.findViewById(R.id.save_button).performClick();

        // Saving ends the screen with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, changes[0]);
        Coin saved = cache.getAll().get(0);
        assertEquals("a1b2", saved.getCode());
        assertEquals("2eur", saved.getCategory());
        assertEquals(0.9, saved.getCertainty(), 1e-9);
        assertEquals(picked, saved.getCatalogueCode());
        assertEquals("from the bakery", saved.getNote());
        // The stored LARGE image keeps the captured 300 pixel width.
        assertEquals(300, cache.loadBitmap(saved.getSerial(), app.coins.PrintResolution.LARGE).getWidth());
    }

    @Test
    public void notEuroCoinOpensAndSavesFromDetectionAndFromTheAllCoinsList() throws Exception {
        CoinEditActivity activity = detected("x1", "NOT_EUR");
        // A NOT_EUR detection offers a single type.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.coin_type_horizontal_list_content_layout)).getChildCount());
        activity.findViewById(R.id.save_button).performClick();
        assertEquals("NOT_EUR", MainActivityTest.cache().getAll().get(0).getCatalogueCode());

        MainActivity main = MainActivityTest.launch();
        main.showScreen(2);
        MainActivityTest.settle();
        shadowOf((ListView) main.findViewById(R.id.coins_listview)).performItemClick(1); // after the date row
        // The intent MainActivity started for a result is opened directly, as the system would
        // open it.
        activity = open(shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals("NOT_EUR", ((CoinTypeHorizontalListView) activity.findViewById(R.id.coin_type_list_view)).getSelectedCatalogueCode());
    }

    @Test
    public void placeChosenOnTheEditScreenShowsInTheDiaryAndTheAllCoinsList() throws Exception {
        CoinEditActivity activity = detected("p1", "2eur");
        ((CountrySpinnerView) activity.findViewById(R.id.place_spinner_view)).setCountry(Country.AT);
        MainActivityTest.idle();
        assertEquals("Austria", text(activity.findViewById(R.id.coin_basic_info_view), R.id.place_name_textview));
        activity.findViewById(R.id.save_button).performClick();
        Coin saved = MainActivityTest.cache().getAll().get(0);

        MainActivity main = MainActivityTest.launch();
        main.showScreen(3);
        MainActivityTest.settle();
        ListView days = main.findViewById(R.id.diary_listview);
        // One coin gives one diary day, and that day's item equals the coin's day start.
        assertEquals(1, days.getAdapter().getCount());
        assertEquals(saved.getDayStart(), days.getAdapter().getItem(0));
        View day = days.getAdapter().getView(0, null, days);
        assertEquals("Austria", text(day, R.id.place_name_textview));
        assertEquals(View.VISIBLE, day.findViewById(R.id.place_country_flag_imageview).getVisibility());

        main.showScreen(2);
        ListView all = main.findViewById(R.id.coins_listview);
        assertEquals("Austria", text(all.getAdapter().getView(1, null, all), R.id.place_name_textview));

        // Reopening by coin_pk checks that the place was stored with the coin, not only shown on
        // screen.
        activity = open(new Intent(RuntimeEnvironment.getApplication(), CoinEditActivity.class).putExtra("coin_pk", saved.getSerial()));
        assertEquals("Austria", text(activity.findViewById(R.id.coin_basic_info_view), R.id.place_name_textview));
        assertEquals(Country.AT, ((CountrySpinnerView) activity.findViewById(R.id.place_spinner_view)).getCountry());
    }

    @Test
    public void moreInfoOpensThePagerOnTheCategoryAtTheChosenType() {
        CoinEditActivity activity = detected("m1", "2eur");
        ((ViewGroup) activity.findViewById(R.id.coin_type_horizontal_list_content_layout)).getChildAt(1).performClick();
        TextView description = activity.findViewById(R.id.short_description_textview);
        Spanned link = (Spanned) description.getText();
        // Clicking the first clickable span in the description acts as the user's tap on more
        // info.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(description);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        CoinTypePagerActivity pager = Robolectric.buildActivity(CoinTypePagerActivity.class, intent).setup().get();
        PagerAdapter pages = pager.getViewPager().getAdapter();
        assertEquals(3, pages.getCount()); // the 2 euro coins of Austria, France and Germany
        assertEquals("Austria", pages.getPageTitle(0).toString());
        // Child 1 of the horizontal list was expected to be Germany, and the pager must open on
        // the Germany page wherever that page sits in the pager's own order.
        assertEquals("Germany", pages.getPageTitle(pager.getViewPager().getCurrentItem()).toString());
    }

    @Test
    public void savedCoinIsUpdatedSharedAndDeleted() throws Exception {
        long pk = MainActivityTest.addCoin("AT_2002_50c", "50c", 5000, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinEditActivity.class).putExtra("coin_pk", pk);
        CoinEditActivity activity = open(intent);
        EditText note = activity.findViewById(R.id.note_edittext);
        assertEquals("note 5000", note.getText().toString());
        note.setText("changed");
        activity.findViewById(R.id.save_button).performClick();
        assertEquals("changed", MainActivityTest.cache().findById(pk).getNote());
        // Saving an edited note keeps the catalogue code the coin was stored with.
        assertEquals("AT_2002_50c", MainActivityTest.cache().findById(pk).getCatalogueCode());

        activity = open(intent);
        MainActivityTest.forgetSharedFolders();
        activity.findViewById(R.id.share_button).performClick();
        // No toast means sharing showed no error message.
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The started activity's EXTRA_INTENT holds the ACTION_SEND intent, so the send intent
        // arrives wrapped inside another.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared content URI is opened through the activity's resolver, as a receiving app
        // would, and must decode to a bitmap 200 pixels wide.
        try (InputStream in = activity.getContentResolver().openInputStream(image)) {
            assertEquals(200, BitmapFactory.decodeStream(in).getWidth());
        }

        // Deleting removes the coin from the cache and ends the screen.
        activity.findViewById(R.id.delete_button).performClick();
        assertNull(MainActivityTest.cache().findById(pk));
        assertTrue(activity.isFinishing());
    }
}
