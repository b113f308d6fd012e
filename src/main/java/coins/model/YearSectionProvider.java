/*
 * Lays out commemorative coin listings as a grid of country sections by year items, answering each
 * cell from the catalog model and showing, for each listing, any collected coin found in the cache
 * model. The country list and year list are read once in the constructor, so section and item
 * positions are indices into those fixed lists, and every per-position method relies on that
 * shared indexing.
 */
package coins.model;

import android.content.Context;

import app.coin2.CountryFlagResolver;
import app.coin2.CountryNames;
import app.coins.Coin;
import app.coins.CoinListing;
import app.coins.CoinPair;
import app.coins.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the special issue coins arranged by country (sections) and year (items).
 */
public class YearSectionProvider implements SectionProvider {

    private ModelRegistry registry;
    private List<Country> categories;
    private List<Integer> years;

    protected YearSectionProvider(ModelRegistry registry) {
        this.registry = registry;
        loadCategories();
        loadYears();
    }

    private Context getContext() {
        return registry.getContext();
    }

    private void loadCategories() {
        categories = Country.getAllCountries();
        CountryNames.sortCountries(getContext(), categories);
    }

    /**
     * Years come back distinct and ascending, so item 0 is the earliest year and the item count is
     * the number of distinct commemorative years.
     */
    private void loadYears() {
        years = registry.getCoinTypeModel().getYears();
    }

    @Override
    public int getItemCount() {
        return years.size();
    }

    /**
     * Returns the number of countries.
     */
    @Override
    public int getSectionCount() {
        return categories.size();
    }

    /**
     * Computes the completion ratio.
     */
    @Override
    public float getCompletionRatio() {
        // Each listing counts once, not each country and year cell: with three listings of which
        // two have a cached coin, the ratio is 2/3, about 0.67. Fresh lists are used here instead
        // of the sorted fields because order does not affect the ratio.
        int todo = 0;
        int done = 0;
        List<Country> categories = Country.getAllCountries();
        List<Integer> years = registry.getCoinTypeModel().getYears();
        for (Country category: categories) {
            for (int year: years) {
                List<CoinListing> ctypes = registry.getCoinTypeModel().getSpecialByCategoryAndYear(
                        category, year);
                for (CoinListing ctype: ctypes) {
                    todo++;
                    if (registry.getCacheModel().hasEntries(ctype.getCatalogNumber())) {
                        done++;
                    }
                }
            }
        }
        return ((float) done) / todo;
    }


    @Override
    public int getMaxCountForItem(int position) {
        // maxCountForYear returns the largest number of listings any single country has in that
        // year; two listings for one country and one for another gives 2.
        int year = years.get(position);
        return registry.getCoinTypeModel().maxCountForYear(year);
    }

    @Override
    public String getItemTitle(int position) {
        int year = years.get(position);
        return String.valueOf(year);
    }

    /**
     * Creates an object with the coins of the given country and year: for each coin type, the
     * first collected coin (or null) with its type, and the catalog numbers of the types.
     */
    @Override public SectionContent getSectionContent(int section, int position) {
        Country category = categories.get(section);
        int year = years.get(position);

        // Get all the coins for the category
        List<CoinListing> types = registry.getCoinTypeModel().getSpecialByCategoryAndYear(category, year);

        // Find one coin that exists for the category
        List<String> names = new ArrayList<String>();
        List<CoinPair> centerCoins = new ArrayList<CoinPair>();

        for (CoinListing coinType: types) {
            // getFirstByKey returns null when no coin with this catalog number is collected, so
            // the pair still carries the listing and the cell can show an empty slot; names stays
            // parallel to centerCoins.
            Coin coin = registry.getCacheModel().getFirstByKey(coinType.getCatalogNumber());
            centerCoins.add(new CoinPair(coin, coinType));
            names.add(coinType.getCatalogNumber());
        }
        return new SectionContent(centerCoins, names);
    }

    @Override
    public int getSectionTitleResId(int section) {
        Country category = categories.get(section);
        return CountryFlagResolver.getCountryFlagId(getContext(), category);
    }

    @Override
    public String getSectionSubtitle(int section) {
        Country category = categories.get(section);
        return CountryNames.getCountryName(getContext(), category);
    }
}
