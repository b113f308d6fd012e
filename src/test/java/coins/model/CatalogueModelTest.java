/*
 * Exercises the catalogue and collection models that the application's ModelRegistry hands out
 * under Robolectric. The coin type model, loaded from bundled workbooks, is tested for its counts,
 * years, lookups and translations. The CacheModel is tested for storing coins with images and
 * notifying listeners. The section providers group the catalogue by country and by year and report
 * completion. The bundled image loader is tested by tag. The coin and image helpers build a
 * collection entry with a fixed Austrian place and a 400 by 300 bitmap.
 */
package coins.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.coin.CoinImageLoader;
import app.coin2.CoinLookup;
import app.coins.CoinListing;
import app.coins.Coin;
import app.coins.CoinType;
import app.coins.Country;
import app.coins.Denomination;
import app.coins.FaceMultiplier;
import app.coins.ImageTag;
import app.coins.PrintResolution;

import com.norsanor.coindetect.MainApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatalogueModelTest {

    /**
     * Goes through the application object, so each test uses whatever registry MainApp holds for
     * the current Robolectric application.
     */
    static ModelRegistry registry() {
        return MainApp.get(RuntimeEnvironment.getApplication()).getModelRegistry();
    }

    static Coin coin(String catalogueNumber, String mark, long date) {
        Coin coin = new Coin();
        // The code is derived from the date, so coins inserted with different dates get different
        // codes.
        coin.setCode("c" + date);
        coin.setCategory(mark);
        coin.setCatalogueCode(catalogueNumber);
        coin.setCertainty(0.9);
        coin.setDate(new Date(date));
        coin.setNote("note");
        CoinType place = new CoinType();
        place.setName("Vienna");
        place.setCountry(Country.AT);
        coin.setType(place);
        return coin;
    }

    static Bitmap image() {
        return Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void catalogueLoadsFromTheBundledWorkbooks() {
        CoinTypeModel model = registry().getCoinTypeModel();

        assertEquals(29, model.getAll().size());
        assertEquals(8, model.countByCategory(Country.AT));
        assertEquals(9, model.countByCategory(Country.DE));
        // Germany has 9 entries, so index 8 is its last one, and it is expected to be
        // commemorative.
        assertTrue(model.getByCategory(Country.DE).get(8).isCommemorative());
        assertEquals(Arrays.asList(2020, 2021, 2022), model.getYears());
        assertEquals(2, model.countSpecialByYear(2020));
        assertEquals(1, model.maxCountForYear(2020));
        assertEquals(Country.EU, model.getCategoryOf("2eur"));
        assertEquals(Country.IT, model.getCategoryOf("IT_2021_Health_workers"));
        assertNull(model.getCategoryOf("unknown"));
        // Passing null as the first argument still resolves the denomination from the catalogue
        // code alone.
        assertEquals(EnumSet.of(Denomination.EUR_0_50), model.getTypesFor(null, "AT_2002_50c"));
        assertEquals(Country.SM, model.findCategory("2022_SM_530th_anniversary_of_the_death_of_Piero_della_Francesca", null));
        assertNull(model.findByName("NOT_EUR").getCountry());
        assertEquals(FaceMultiplier.x10_20, model.findByName("AT_2002_2eur").getMultiplier());
        assertNull(model.findByName("AT_2002_5c").getMultiplier());
        CoinListing noYear = new CoinListing();
        noYear.setCommemorative(true);
        noYear.setCountry(Country.DE);
        model.getAll().add(noYear); // a commemorative row with an empty year cell
        // The maximum and the German 2020 list both stay at 1, so the row without a year is not
        // counted for 2020.
        assertEquals(1, model.maxCountForYear(2020));
        assertEquals(1, model.getSpecialByCategoryAndYear(Country.DE, 2020).size());

        CoinLookup translations = model.getTranslations();
        // The lookup keeps a current locale, so every later getDescription and translate call
        // depends on the last setLocale.
        translations.setLocale(Locale.GERMAN);
        assertEquals("Gedenkmünze", translations.getDescription("Commemorative coin"));
        assertEquals("Medizinische Forschung", translations.translate("Medical research"));
        translations.setLocale(Locale.ENGLISH);
        // With the English locale, the same text comes back unchanged.
        assertEquals("Medical research", translations.translate("Medical research"));
    }

    @Test
    public void collectionStoresFindsGroupsAndDeletesWithImagesAndNotifies() {
        ModelRegistry registry = registry();
        CacheModel cache = registry.getCacheModel();
        List<String> events = new ArrayList<>();
        // Each change is logged as old code, then >, then new code, with - for a null side, so an
        // insert logs as ->code.
        cache.addListener((oldCoin, newCoin) -> events.add((oldCoin == null ? "-" : oldCoin.getCatalogueCode()) + ">" + (newCoin == null ? "-" : newCoin.getCatalogueCode())));

        // 86_400_000 ms is one day, so the two coins fall on day 3 and day 5 after the epoch and
        // yield two distinct dates.
        long pk = cache.insert(coin("AT_2002_2eur", "2eur", 86_400_000L * 3), image());
        cache.insert(coin("AT_2002_2eur", "2eur", 86_400_000L * 5), image());
        assertEquals(Arrays.asList("->AT_2002_2eur", "->AT_2002_2eur"), events);
        assertEquals(2, cache.countByKey("AT_2002_2eur"));
        assertEquals(2, cache.getDates().size());
        // Two coins of one Austrian type count as a single visible type.
        assertEquals(1, registry.getCoinTypeModel().countVisibleByCategory(Country.AT));
        assertTrue(cache.hasImage(pk, PrintResolution.LARGE));
        assertEquals(400, cache.loadBitmap(pk, PrintResolution.LARGE).getWidth());

        // While notifications are suspended, the delete sends no event, and resuming does not
        // replay it; the list stays at two until notifyAllListeners adds one ->- entry.
        cache.suspendNotifications();
        cache.delete(pk);
        cache.resumeNotifications();
        assertEquals(2, events.size());
        cache.notifyAllListeners();
        assertEquals("->-", events.get(2));
        assertNull(cache.findById(pk));
        assertFalse(cache.hasImage(pk, PrintResolution.LARGE));
        // Only the day-5 coin remains.
        assertEquals(1, cache.count());
    }

    @Test
    public void sectionProvidersGiveSectionsItemsAndCompletion() {
        ModelRegistry registry = registry();
        CategorySectionProvider regular = registry.getCategoryProvider();
        YearSectionProvider commemorative = registry.getYearProvider();
        // There is one regular section per Country value.
        assertEquals(Country.values().length, regular.getSectionCount());
        assertEquals(8, regular.getItemCount());
        assertEquals(3, commemorative.getItemCount());
        assertEquals(0f, regular.getCompletionRatio(), 0f);

        registry.getCacheModel().insert(coin("DE_2002_50c", "50c", 1000), image());
        registry.getCacheModel().insert(coin("FR_2020_Medical_research_2eur", "FR_2020_Medical_research", 2000), image());
        // One regular coin is filled out of sections times 8 items; with 10 countries that would
        // be 1/80. The French commemorative coin adds nothing to this ratio.
        assertEquals(1f / (Country.values().length * 8), regular.getCompletionRatio(), 1e-6);
        assertTrue(commemorative.getCompletionRatio() > 0f);

        int germany = -1;
        for (int s = 0; s < regular.getSectionCount(); s++) {
            // The section is found by its subtitle, so the test does not depend on the order of
            // the Country values.
            if ("Germany".equals(regular.getSectionSubtitle(s))) germany = s;
        }
        // Item 2 is the 50 cent column, whose title is the euro sign followed by 0.50.
        SectionProvider.SectionContent cell = regular.getSectionContent(germany, 2);
        assertEquals(Arrays.asList("DE_2002_50c"), cell.getNames());
        assertEquals("DE_2002_50c", cell.getCoins().get(0).getCoin().getCatalogueCode());
        assertEquals("\u20ac0.50", regular.getItemTitle(2));
    }

    @Test
    public void bundledCoinImagesByTag() {
        CoinImageLoader loader = new CoinImageLoader(RuntimeEnvironment.getApplication());
        // In this environment each width comes out at twice the tag's number: 192 for DP96 and 96
        // for DP48.
        assertEquals(192, loader.getBitmap("AT_2002_2eur", ImageTag.DP96).getWidth());
        assertEquals(96, loader.getBitmap("2022_SM_530th_anniversary_of_the_death_of_Piero_della_Francesca_2eur", ImageTag.DP48).getWidth());
        // An unknown code gives null rather than throwing.
        assertNull(loader.getBitmap("XX_0000", ImageTag.DP48));
        Bitmap[] delivered = new Bitmap[1];
        loader.loadBitmap("NOT_EUR", ImageTag.DP48, b -> delivered[0] = b);
        // The check follows the call at once, so the callback must have run before loadBitmap
        // returned.
        assertNotNull(delivered[0]);
        loader.loadBitmap(null, ImageTag.DP48, b -> delivered[0] = b);
        // delivered[0] was non-null before this call, so this proves the callback ran, and ran
        // with null.
        assertSame(null, delivered[0]);
    }
}
