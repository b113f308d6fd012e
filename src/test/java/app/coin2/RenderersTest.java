/*
 * Renders collection images, a banner and thumbnails against the app's model registry under
 * Robolectric. The collection test inserts one cached coin and renders it with the category and
 * year providers, expecting different sizes. The banner test checks the photo is kept with bands
 * drawn at the edge, and the thumbnail test checks the missing scaled images appear after the task
 * runs.
 */
package app.coin2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import app.coins.Coin;
import app.coins.PrintResolution;
import coins.model.CacheModel;
import coins.model.ModelRegistry;

import com.norsanor.coindetect.MainApp;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenderersTest {

    /**
     * Code, date and note are fixed; only the series and mark vary, and both may be null.
     */
    private static Coin coin(String series, String mark) {
        Coin coin = new Coin();
        coin.setCode("c1");
        coin.setCategory(mark);
        coin.setCatalogueCode(series);
        coin.setDate(new Date(5000));
        coin.setNote("found in Vienna");
        return coin;
    }

    private static Bitmap solid(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    @Test
    public void collectionImagesRenderForBothCoinSets() {
        Context context = RuntimeEnvironment.getApplication();
        ModelRegistry registry = MainApp.get(context).getModelRegistry();
        // One cached coin with a 300×300 image gives both renderings content.
        registry.getCacheModel().insert(coin("AT_2002_2eur", "2eur"), solid(300, 300, Color.RED));

        Bitmap regular = new CoinSetRenderer(context, registry.getCategoryProvider()).render();
        Bitmap commemorative = new CoinSetRenderer(context, registry.getYearProvider()).render();
        assertTrue(regular.getWidth() > 0 && regular.getHeight() > 0);
        assertTrue(commemorative.getWidth() > 0 && commemorative.getHeight() > 0);
        // Comparing size strings shows the two providers produce different layouts from the same
        // renderer.
        assertNotEquals(regular.getWidth() + "x" + regular.getHeight(), commemorative.getWidth() + "x" + commemorative.getHeight());
    }

    @Test
    public void bannerKeepsTheImageAndDrawsBands() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap photo = solid(600, 600, Color.GREEN);
        // The banner keeps the photo's 600 px width and its centre pixel stays green.
        Bitmap banner = new CoinBannerRenderer(context, photo, coin("AT_2002_2eur", "2eur")).render();
        assertEquals(600, banner.getWidth());
        assertEquals(Color.GREEN, banner.getPixel(300, 300));
        int changed = 0;
        // Samples x=5 every 5 px, 120 points, and expects at least one non-green pixel where a
        // band is drawn.
        for (int y = 0; y < 600; y += 5) {
            if (banner.getPixel(5, y) != Color.GREEN) changed++;
        }
        assertTrue(changed > 0);
        // A 2000×1000 source with null series and mark is expected to come out 1024 high.
        assertEquals(1024, new CoinBannerRenderer(context, solid(2000, 1000, Color.GREEN), coin(null, null)).render().getHeight());
        Bitmap decoded = photo.copy(Bitmap.Config.ARGB_8888, false); // immutable, as decoded images are
        // Rendering from the immutable copy still succeeds with width 600.
        assertEquals(600, new CoinBannerRenderer(context, decoded, coin(null, null)).render().getWidth());
    }

    @Test
    public void thumbnailTaskCreatesTheMissingScaledImages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CacheModel cache = MainApp.get(context).getModelRegistry().getCacheModel();
        // insert returns the new pk; no DP48 image exists for it before the task runs.
        long pk = cache.insert(coin("DE_2002_1c", "1c"), solid(800, 800, Color.BLUE));
        assertFalse(cache.hasImage(pk, PrintResolution.DP48));

        // get blocks until the background work ends, and idling the main looper runs what it
        // posted, before both sizes are checked.
        new ThumbnailTask(context).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cache.hasImage(pk, PrintResolution.DP96));
        assertTrue(cache.hasImage(pk, PrintResolution.DP48));
    }
}
