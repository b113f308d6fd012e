package coins.model;

import android.content.Context;

import app.coin2.CountryFlagResolver;
import app.coin2.CountryNames;
import app.coins.Coin;
import app.coins.CoinListing;
import app.coins.CoinPair;
import app.coins.Country;
import app.coins.Denomination;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the regular coins arranged by country (sections) and denomination (items). It always
 * shows all the countries regardless of how many coins have been collected. If more than one coin
 * has the same country and denomination, the first collected one is chosen as the sample.
 */
public class CategorySectionProvider implements SectionProvider {

    private ModelRegistry registry;
    private List<Country> categories;

    protected CategorySectionProvider(ModelRegistry registry) {
        this.registry = registry;
        loadCategories();
    }

    private Context getContext() {
        return registry.getContext();
    }

    private void loadCategories() {
        // Section indexes follow the name-sorted order set in loadCategories.
        categories = Country.getAll();
        CountryNames.sortCountries(getContext(), categories);
    }

    @Override
    public int getSectionCount() {
        return categories.size();
    }

    @Override
    public int getItemCount() {
        return Denomination.values().length;
    }

    @Override
    public float getCompletionRatio() {
        // Every country/denomination cell counts once, even with no listings. A cell is done if
        // any of its types is collected. For example, 4 done out of 10 cells gives 0.4.
        int todo = 0;
        int done = 0;
        Denomination[] denominations = Denomination.values();
        List<Country> categories = Country.getAll();
        for (Country category: categories) {
            for (Denomination denom: denominations) {
                todo++;
                List<CoinListing> ctypes = registry.getCoinTypeModel().getFilteredByType(category, denom);
                List<String> names = CoinListing.catalogNumbers(ctypes);
                for (String name: names) {
                    if (registry.getCacheModel().hasEntries(name)) {
                        done++;
                        // One collected type is enough for the cell, so the rest are not checked.
                        break;
                    }
                }
            }
        }
        return ((float) done) / todo;
    }

    /**
     * Shows only one sample coin for each denomination.
     */
    @Override
    public int getMaxCountForItem(int position) {
        return 1;
    }

    /**
     * Returns the titles for the items.
     */
    @Override
    public String getItemTitle(int position) {
        // position must be below Denomination.values().length.
        Denomination type = Denomination.values()[position];
        return type.getLabel();
    }

    /**
     * Creates an object with the matching content for the given section: one sample coin (or
     * null) with the first matching coin type, and the catalog numbers of all the matching types.
     */
    @Override public SectionContent getSectionContent(int section, int position) {
        Denomination denomination = Denomination.values()[position];
        Country category = categories.get(section);
        List<CoinListing> centerTypes = registry.getCoinTypeModel().getFilteredByType(category, denomination);

        // Catalog numbers of all the matching coin types.
        List<String> typeNames = CoinListing.catalogNumbers(centerTypes);
        Coin coin;
        List<CoinPair> centerCoins = new ArrayList<CoinPair>();

        // Find one coin that exists for the category
        if (centerTypes.size() > 0) {
            // This is the first collected coin across all matching types. It is paired with the
            // first type, which need not be the type of that coin.
            coin = registry.getCacheModel().findFirstOf(typeNames);
            centerCoins.add(new CoinPair(coin, centerTypes.get(0)));
        }

        // With no matching types, both lists are empty.
        return new SectionContent(centerCoins, typeNames);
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
