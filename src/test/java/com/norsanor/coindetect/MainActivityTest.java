/*
 * Exercises MainActivity and its screens under Robolectric and supplies static helpers that the
 * other tests in the package reuse: launching the activity, draining the main looper, inserting
 * coins into the app's CacheModel, and finding fragments and image views. Each test seeds coins
 * with addCoin before launch when a screen must show them. It then drives views by id and checks
 * what they display or which Intent they start. Background work is waited for with settle, so
 * checks that depend on it come after a settle call.
 */
package com.norsanor.coindetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.coin2.CoinSetRenderer;
import app.coinlist.CatalogueSource;
import app.coins.Coin;
import app.coins.CoinType;
import app.coins.Country;
import app.coins.PrintResolution;
import app.talrerel.CoinTypePageFragment;
import app.talrerel.MyCoinsFragment;
import coins.model.CacheModel;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.norsanor.coindetect.view.MatrixView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs the tasks queued on the paused main looper, including ones those tasks post; it does
     * not wait for other threads.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app's background tasks, running what they post to the main thread. */
    static void settle() throws InterruptedException {
        // Twenty rounds of idling and 20 ms sleeps give background threads about 400 ms to post
        // results. The final idle runs whatever the last sleep let them post. App work that takes
        // longer may finish after the checks that follow.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /**
     * Derives the coin's code and note from date, so each date gives a distinct coin; date 1000
     * gives code "c1000" and note "note 1000". A non-null place attaches an Austrian coin type
     * named after it, which the diary shows as the place; null leaves the coin without a type. The
     * returned value comes from CacheModel.insert and serves as the key for hasImage.
     */
    static long addCoin(String series, String mark, long date, String place) {
        Coin coin = new Coin();
        coin.setCode("c" + date);
        coin.setCatalogueCode(series);
        coin.setCategory(mark);
        coin.setCertainty(0.9);
        coin.setDate(new Date(date));
        coin.setNote("note " + date);
        if (place != null) {
            CoinType type = new CoinType();
            type.setName(place);
            type.setDescription(place);
            type.setCountry(Country.AT);
            coin.setType(type);
        }
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        return cache().insert(coin, image);
    }

    /**
     * Depth-first search that returns the view itself if it is an ImageView. Otherwise it returns
     * the first ImageView among its descendants in child order, or null when there is none.
     */
    static View firstImage(View view) {
        if (view instanceof android.widget.ImageView) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstImage(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** FileProvider keeps each authority's folders in a static cache; each test has new folders. */
    static void forgetSharedFolders() {
        ReflectionHelpers.setStaticField(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
    }

    static CacheModel cache() {
        return MainApp.get(RuntimeEnvironment.getApplication()).getModelRegistry().getCacheModel();
    }

    static MainActivity launch() {
        // setup() takes the activity through create, start, resume and first layout; the idle
        // afterwards runs the tasks the activity posted while starting.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        // Searches only the activity's top-level fragment manager and returns the first fragment
        // of the class, failing the test when none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void launcherShowsScreensAdBannerAndMakesThumbnails() throws Exception {
        // The coin is stored before launch so the startup work has an image to make the DP96
        // thumbnail from; settle waits for that work to finish.
        long pk = addCoin("AT_2002_2eur", "2eur", 1000, null);
        MainActivity activity = launch();
        settle();
        assertTrue(cache().hasImage(pk, PrintResolution.DP96));

        TabLayout tabs = activity.findViewById(R.id.main_tab_layout);
        // Selecting tab 4 of the five must move the main pager to the same page, and the ad banner
        // must be visible with a request already made.
        assertEquals(5, tabs.getTabCount());
        tabs.getTabAt(4).select();
        assertEquals(4, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_view).getVisibility());
        assertNotNull(((AdView) activity.findViewById(R.id.ad_view)).getLastRequest());

        // showBanner(true, true) must show the banner with its first text. A click on it must
        // start an Intent for a market URI and record a click event as the last analytics event.
        // showBanner(false, false) must hide the banner again.
        activity.showBanner(true, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coinoscope_banner).getVisibility());
        assertEquals(activity.getString(R.string.coinoscope_banner_1),
                ((TextView) activity.findViewById(R.id.coinoscope_banner_textview)).getText().toString());
        activity.findViewById(R.id.coinoscope_banner).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.norsanor.coinoscope"), store.getData());
        assertEquals("click_coinoscope", FirebaseAnalytics.getInstance(activity).getEvents()
                .get(FirebaseAnalytics.getInstance(activity).getEvents().size() - 1).first);
        activity.showBanner(false, false);
        assertEquals(View.GONE, activity.findViewById(R.id.coinoscope_banner).getVisibility());
    }

    @Test
    public void catalogueListsCountriesYearsAndCoinTypesAndOpensThePager() {
        addCoin("AT_2002_50c", "50c", 1000, null);
        MainActivity activity = launch();
        activity.showScreen(1);
        CatalogueFragment catalogue = fragment(activity, CatalogueFragment.class);
        ListView list = activity.findViewById(R.id.catalogue_listview);
        // With no country chosen, the catalogue list has one row per Country value.
        assertEquals(Country.values().length, list.getAdapter().getCount());

        catalogue.showCountry(Country.AT);
        Toolbar toolbar = activity.findViewById(R.id.catalogue_toolbar);
        assertEquals("Austria", toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        int items = list.getAdapter().getCount();
        assertEquals(9, items); // one section header and eight coin types
        // After setQuery with the stored coin's catalogue code, the row at position 3 must have a
        // light-gray basic-info background.
        catalogue.setQuery("AT_2002_50c");
        View row = list.getAdapter().getView(3, null, list);
        assertEquals(Color.LTGRAY, ((android.graphics.drawable.ColorDrawable) row.findViewById(R.id.coin_type_basic_info_layout).getBackground()).getColor());

        // Clicking position 1 must start CoinTypePagerActivity with the catalogue code
        // AT_2002_2eur as an extra.
        shadowOf(list).performItemClick(1);
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoinTypePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals("AT_2002_2eur", pager.getStringExtra("coin_type_catalogue_code"));

        // The toolbar's back control is an ImageButton child, so clicking every ImageButton child
        // leaves the country view. The toolbar then hides and the list returns to one row per
        // country.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(Country.values().length, list.getAdapter().getCount());

        ((TabLayout) activity.findViewById(R.id.catalogue_tab_layout)).getTabAt(1).select();
        // The second catalogue tab lists three rows; clicking the first opens a view titled
        // "2020".
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("2020", toolbar.getTitle().toString());
        assertEquals(3, list.getAdapter().getCount()); // the year header and two coin types
    }

    @Test
    public void coinTypePagerTurnsWithArrowsAndOpensTheFullImage() {
        // Three codes give the pager three pages. On the first page the left arrow must be
        // invisible, and a click on the right arrow must move to item 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinTypePagerActivity.class)
                .putExtra("coin_type_catalogue_codes", new String[]{"AT_2002_2eur", "AT_2002_1eur", "AT_2002_50c"});
        CoinTypePagerActivity activity = Robolectric.buildActivity(CoinTypePagerActivity.class, intent).setup().get();
        idle();
        assertEquals(3, activity.getViewPager().getAdapter().getCount());
        CoinTypePageFragment first = (CoinTypePageFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.INVISIBLE, first.getView().findViewById(R.id.coin_type_pager_left_imageview).getVisibility());
        assertEquals("Issue volume: 100,000,000",
                ((TextView) first.getView().findViewById(R.id.volume_textview)).getText().toString());
        first.getView().findViewById(R.id.coin_type_pager_right_imageview).performClick();
        assertEquals(1, activity.getViewPager().getCurrentItem());
    }

    @Test
    public void pagesAttachedBeforeTheirViewsExistTakeCoinChangesFromTheirViews() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinTypePagerActivity.class)
                .putExtra("coin_type_catalogue_code", "AT_2002_2eur");
        // create() without start lets both fragments attach and start listening before their views
        // exist. The coin added at that point must still appear, as one child of coins_layout,
        // once start builds the views.
        ActivityController<CoinTypePagerActivity> controller = Robolectric.buildActivity(CoinTypePagerActivity.class, intent).create();
        CoinTypePageFragment page = new CoinTypePageFragment();
        Bundle args = new Bundle();
        args.putString("coin_type_catalogue_code", "AT_2002_2eur");
        page.setArguments(args);
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(page, "page").add(new MyCoinsFragment(), "mine").commitNow();
        addCoin("AT_2002_2eur", "2eur", 5000, null); // both listen already, neither has views yet
        controller.start();
        idle();
        assertEquals(1, ((ViewGroup) page.getView().findViewById(R.id.coins_layout)).getChildCount());
    }

    @Test
    public void myCoinsShowsCountsListsMatricesAndSharesTheMatrixImage() throws Exception {
        // Dates are whole days of 86,400,000 ms, so the two coins fall on different days. The tab
        // titles must show the total and the percentage for each category as the screen computes
        // them.
        addCoin("DE_2002_50c", "50c", 86_400_000L * 2, null);
        addCoin("FR_2020_Medical_research_2eur", "FR_2020_Medical_research", 86_400_000L * 3, null);
        MainActivity activity = launch();
        activity.showScreen(2);
        settle();
        TabLayout tabs = activity.findViewById(R.id.coins_tab_layout);
        assertEquals("All coins\n(2)", tabs.getTabAt(0).getText().toString());
        assertEquals("Regular\n(0%)", tabs.getTabAt(1).getText().toString());
        assertEquals("Commemorative\n(25%)", tabs.getTabAt(2).getText().toString());
        ListView all = activity.findViewById(R.id.coins_listview);
        assertTrue(all.getAdapter().getCount() >= 4); // a date row and a coin row per day

        // A coin added after launch must update the "All coins" count with no relaunch, so the
        // screen has to react to changes in the cache.
        addCoin("DE_2002_1c", "1c", 86_400_000L * 4, null);
        settle();
        assertEquals("All coins\n(3)", tabs.getTabAt(0).getText().toString());

        tabs.getTabAt(1).select();
        settle();
        View matrix = fragment(activity, app.talrerel.RegularMatrixFragment.class).getView();
        // The first image in the regular matrix is a cell, and clicking it must open the pager for
        // AT_2002_2eur.
        firstImage(matrix.findViewById(R.id.matrix_cells_layout)).performClick();
        Intent cell = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoinTypePagerActivity.class.getName(), cell.getComponent().getClassName());
        assertEquals("AT_2002_2eur", cell.getStringExtra("coin_type_catalogue_code"));

        // Clears FileProvider's cached folders before sharing, so the shared URI resolves against
        // this test's files.
        forgetSharedFolders();
        matrix.findViewById(R.id.share_view).performClick();
        settle();
        // Sharing goes through a chooser. The SEND Intent is its EXTRA_INTENT, and that Intent's
        // stream must decode to a bitmap of positive width.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(image)) {
            assertTrue(android.graphics.BitmapFactory.decodeStream(in).getWidth() > 0);
        }
    }

    @Test
    public void matrixCellKeepsTheSizeOfEachOfItsCoins() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView small = new ImageView(context);
        small.setImageBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        ImageView large = new ImageView(context);
        large.setImageBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        MatrixView matrix = new MatrixView(context, null);
        // One row and one column whose single cell holds two coin views, with 20- and 40-pixel
        // bitmaps; createRenderer and findPositions return null here.
        matrix.setAdapter(new CatalogueSource() {
            public int getRowCount() { return 1; }
            public int getColumnCount() { return 1; }
            public List<View> createCellViews(int row, int column) { return Arrays.asList(small, large); }
            public int getCellCount(int column) { return 2; }
            public View createIconTitleView(int row) { return new View(context); }
            public CoinSetRenderer createRenderer() { return null; }
            public View createLabelView(int column) { return new View(context); }
            public int[] findPositions(String catNumber) { return null; }
        });
        matrix.refresh();
        // After an exact 800 by 800 measure and layout, each coin view must keep its measured
        // width, and the 20-pixel one must stay narrower than the 40-pixel one.
        matrix.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        matrix.layout(0, 0, 800, 800);
        assertEquals(small.getMeasuredWidth(), small.getWidth());
        assertTrue(small.getWidth() < large.getWidth());
    }

    @Test
    public void diaryListsDatesNewestFirstWithTheirPlaces() {
        // Day 20 is later than day 10, so the Graz coin's date must be the first of the two date
        // rows.
        addCoin("AT_2002_2eur", "2eur", 86_400_000L * 10, "Vienna");
        addCoin("AT_2002_1eur", "1eur", 86_400_000L * 20, "Graz");
        MainActivity activity = launch();
        activity.showScreen(3);
        idle();
        ListView dates = activity.findViewById(R.id.diary_listview);
        assertEquals(2, dates.getAdapter().getCount());
        View newest = dates.getAdapter().getView(0, null, dates);
        TextView place = newest.findViewById(R.id.place_name_textview);
        assertEquals("Graz", place.getText().toString());
    }

    @Test
    public void helpLinksOpenThePurchaseScreen() {
        MainActivity activity = launch();
        activity.showScreen(4);
        // Both purchase links on the help screen must start SyncActivity.
        activity.findViewById(R.id.buy_pro_link_1).performClick();
        assertEquals(SyncActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.buy_pro_link_2).performClick();
        assertEquals(SyncActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
