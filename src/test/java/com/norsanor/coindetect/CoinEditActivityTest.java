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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.coins.Coin;
import coins.model.CacheModel;
import com.norsanor.coindetect.view.CoinTypeHorizontalListView;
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
        CoinEditActivity activity = Robolectric.buildActivity(CoinEditActivity.class, intent).setup().get();
        MainActivityTest.idle();
        return activity;
    }

    @Test
    public void detectedCoinIsReviewedAndSavedIntoTheCollection() {
        Bitmap captured = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        captured.eraseColor(Color.YELLOW);
        MainApp.get(RuntimeEnvironment.getApplication()).setCapturedImage(captured);
        CacheModel cache = MainActivityTest.cache();
        int[] changes = {0};
        cache.addListener((was, is) -> changes[0]++);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinEditActivity.class)
                .putExtra("detection_result", new DetectionResult("a1b2", "2eur", 0.9));
        CoinEditActivity activity = open(intent);

        assertEquals(View.GONE, activity.findViewById(R.id.delete_button).getVisibility());
        assertEquals("High certainty", ((TextView) activity.findViewById(R.id.certainty_value_textview)).getText().toString());
        ViewGroup list = activity.findViewById(R.id.coin_type_horizontal_list_content_layout);
        assertEquals(3, list.getChildCount()); // the 2 euro coins of Austria, Germany and France
        list.getChildAt(1).performClick(); // pick the second coin type
        String picked = ((CoinTypeHorizontalListView) activity.findViewById(R.id.coin_type_list_view)).getSelectedCatalogueCode();
        ((EditText) activity.findViewById(R.id.note_edittext)).setText("from the bakery");
        activity.findViewById(R.id.save_button).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, changes[0]);
        Coin saved = cache.getAll().get(0);
        assertEquals("a1b2", saved.getCode());
        assertEquals("2eur", saved.getMark());
        assertEquals(0.9, saved.getValue(), 1e-9);
        assertEquals(picked, saved.getSeries());
        assertEquals("from the bakery", saved.getVariant());
        assertEquals(300, cache.loadBitmap(saved.getSerial(), app.coins.PrintResolution.LARGE).getWidth());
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
        assertEquals("changed", MainActivityTest.cache().findById(pk).getVariant());
        assertEquals("AT_2002_50c", MainActivityTest.cache().findById(pk).getSeries());

        activity = open(intent);
        MainActivityTest.forgetSharedFolders();
        activity.findViewById(R.id.share_button).performClick();
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(image)) {
            assertEquals(200, BitmapFactory.decodeStream(in).getWidth());
        }

        activity.findViewById(R.id.delete_button).performClick();
        assertNull(MainActivityTest.cache().findById(pk));
        assertTrue(activity.isFinishing());
    }
}
