package coins.model;

import android.content.Context;
import android.util.Log;

import app.coin.CoinImageLoader;
import app.coin.CoinLoader;
import app.coin.CoinTypesException;
import app.coin.CoinTypesLoader;
import app.coin2.BitmapCallback;
import app.coin2.CoinLookup;
import app.coins.CoinListing;
import app.coins.Country;
import app.coins.Denomination;
import app.coins.ImageTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides access to the catalog of coin types.
 */
public class CoinTypeModel {

    private Context context;
    /**
     * Coin images are looked up by type id and tag through this loader.
     */
    private CoinImageLoader imageLoader;
    private CoinTypeData typeData;
    private ModelRegistry registry;

    /**
     * Catalog data loaded lazily on first access and kept for the model's lifetime.
     */
    private class CoinTypeData {
        private List<CoinListing> coinTypes;
        private Map<String, CoinListing> coinTypeMap;
        private CoinLookup translations;

        public List<CoinListing> getCoinTypes() {
            if (coinTypes == null) {
                try {
                    // If loading throws, the error is logged and null is returned. Because
                    // coinTypes stays null, the next call tries again.
                    coinTypes = CoinLoader.loadCoinTypes(context);
                } catch (CoinTypesException e) {
                    Log.e("CoinTypeModel", "Error loading coin types", e);
                }
            }

            return coinTypes;
        }

        public Map<String, CoinListing> getCoinTypeMap() {
            if (coinTypeMap == null) {
                coinTypeMap = CoinListing.mapByCatalogNumber(getCoinTypes());
            }

            return coinTypeMap;
        }

        /** Loads the translations once and returns them. */
        public CoinLookup loadTranslations() {
            if (translations == null) {
                try {
                    // Same retry rule as the coin types: a failed load leaves null and is retried
                    // on the next call.
                    translations = CoinTypesLoader.loadCoinTypes(context);
                } catch (CoinTypesException e) {
                    Log.e("CoinTypeModel", "Error loading translations", e);
                }
            }
            return translations;
        }
    }

    protected CoinTypeModel(ModelRegistry holder) {
        this.context = holder.getContext();
        this.registry = holder;
        this.imageLoader = new CoinImageLoader(context);
        this.typeData = new CoinTypeData();
    }

    /**
     * Returns the bundled drawable for the type id and tag, or 0.
     */
    public int getImageResourceId(String typeId, ImageTag tag) {
        return imageLoader.getResourceId(typeId, tag);
    }

    public void loadImage(String typeId, ImageTag tag, BitmapCallback callback) {
        // The bitmap is delivered through the callback rather than returned.
        imageLoader.loadBitmap(typeId, tag, callback);
    }

    /**
     * Looks up a coin name.
     */
    public CoinListing findByName(String typeId) {
        // A null name never matches
        if (typeId == null) return null;
        Map<String, CoinListing> map = typeData.getCoinTypeMap();
        return map.get(typeId);
    }

    /**
     * Returns the complete list of coin types.
     */
    public List<CoinListing> getAll() {
        return typeData.getCoinTypes();
    }

    /**
     * Returns the list of coin types for one category.
     */
    public List<CoinListing> getByCategory(Country category) {
        // Regular types keep catalog order and come first. Commemorative types are sorted by year
        // and appended after them. Country is an enum, so == compares identity.
        List<CoinListing> coinTypes = new ArrayList<CoinListing>();
        for (CoinListing ct: typeData.getCoinTypes()) {
            if (!ct.isCommemorative() && ct.getCountry() == category) coinTypes.add(ct);
        }

        List<CoinListing> specialTypes = new ArrayList<CoinListing>();
        for (CoinListing ct: typeData.getCoinTypes()) {
            if (ct.isCommemorative() && ct.getCountry() == category) specialTypes.add(ct);
        }

        CoinListing.sortByYear(specialTypes);
        coinTypes.addAll(specialTypes);

        return coinTypes;
    }

    /**
     * Filters by category *and* by year.
     */
    public List<CoinListing> getSpecialByCategoryAndYear(Country countryCode, int year) {
        List<CoinListing> coinTypes = new ArrayList<CoinListing>();
        for (CoinListing ct: typeData.getCoinTypes()) {
            // Listings with a null year are skipped.
            if (ct.isCommemorative() && ct.getCountry() == countryCode && ct.getYear() != null && year == ct.getYear()) coinTypes.add(ct);
        }
        return coinTypes;
    }

    public List<CoinListing> getVisibleByCategory(Country category) {
        List<CoinListing> list = getByCategory(category);
        return filterVisible(list);
    }

    private List<CoinListing> filterVisible(List<CoinListing> list) {
        // Keeps only the types with at least one collected coin, preserving input order.
        CacheModel catalog = registry.getCacheModel();
        List<CoinListing> visibles = new ArrayList<CoinListing>();
        for (CoinListing coinType: list) {
            if (catalog.hasEntries(coinType.getCatalogNumber())) visibles.add(coinType);
        }
        return visibles;
    }

    public List<CoinListing> getFilteredByType(Country category, Denomination filter) {
        List<CoinListing> coinTypes = new ArrayList<CoinListing>();
        for (CoinListing ct: typeData.getCoinTypes()) {
            // Only listings where isRegular() is true are returned, so other kinds never match a
            // denomination filter.
            if (ct.isRegular() && ct.getCountry() == category && ct.getDenomination() == filter) coinTypes.add(ct);
        }
        return coinTypes;
    }

    /**
     * Returns the list of coin types for one special issues category.
     */
    public List<CoinListing> getSpecialByYear(int year) {
        List<CoinListing> coinTypes = new ArrayList<CoinListing>();
        for (CoinListing ct: typeData.getCoinTypes()) {
            // Listings with a null year are skipped before unboxing.
            if (ct.isCommemorative() && ct.getYear() != null && ct.getYear() == year) coinTypes.add(ct);
        }
        return coinTypes;
    }

    public List<CoinListing> getVisibleByYear(int year) {
        return filterVisible(getSpecialByYear(year));
    }

    /**
     * Returns the list of year that contain coins.
     */
    public List<Integer> getYears() {
        List<Integer> years = new ArrayList<Integer>();
        for (CoinListing ct: typeData.getCoinTypes()) {
            // Collects the distinct years of commemorative listings. contains keeps duplicates
            // out, and the sort then puts them in ascending order.
            if (ct.isCommemorative() && ct.getYear() != null && !years.contains(ct.getYear())) {
                years.add(ct.getYear());
            }
        }
        Collections.sort(years);

        return years;
    }

    /**
     * Returns the number of coin types of this category.
     */
    public int countByCategory(Country category) {
        return getByCategory(category).size();
    }

    public int countVisibleByCategory(Country category) {
        return getVisibleByCategory(category).size();
    }

    /**
     * Returns the number of special issues in one year.
     */
    public int countSpecialByYear(int year) {
        return getSpecialByYear(year).size();
    }

    public int countVisibleByYear(int year) {
        return getVisibleByYear(year).size();
    }

    /**
     * Returns the list of coin types for one category.
     */
    public List<CoinListing> findAllByCategory(String category) {
        return CoinListing.filterByCategory(getAll(), category);
    }

    public List<Country> getCategoriesFor(String coinTypeId) {
        return CoinListing.distinctCountries(findAllByCategory(coinTypeId));
    }

    /**
     * Returns whether the given coin type id matches more than one country.
     */
    public boolean isInSeveralCategories(String coinTypeId) {
        return getCategoriesFor(coinTypeId).size() > 1;
    }

    public Set<Denomination> getTypesFor(String category, String coinTypeId) {
        // A non-null coinTypeId takes precedence over category. The result holds at most its one
        // denomination.
        if (coinTypeId != null) {
            CoinListing listing = findByName(coinTypeId);
            Set<Denomination> types = new HashSet<Denomination>();
            if (listing != null) types.add(listing.getDenomination());
            return types;
        }
        else if (category != null) {
            return CoinListing.denominationsForCategory(getAll(), category);
        }
        // When both arguments are null, an empty set is returned rather than null.
        return new HashSet<Denomination>();
    }

    public int maxCountForYear(int year) {
        // The array has one slot per Country constant, indexed by getIndex(), so getIndex() must
        // stay below values().length.
        int[] counts = new int[Country.values().length];
        for (CoinListing ct: typeData.getCoinTypes()) {
            if (ct.isCommemorative() && ct.getYear() != null && year == ct.getYear()) {
                counts[ct.getCountry().getIndex()]++;
            }
        }

        // The result is the largest per-country count for the year, or 0 when none match. For
        // example, counts of 2, 1 and 0 give 2.
        int max = 0;
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] > max) max = counts[i];
        }

        return max;
    }

    /**
     * Returns the first coin with given category.
     */
    public CoinListing findFirstByCategory(String category) {
        List<CoinListing> coins = findAllByCategory(category);
        // Returns null when nothing matches.
        return coins.size() > 0 ? coins.get(0) : null;
    }

    /** Looks up a coin by type and name. */
    public CoinListing findCoinType(String category, String name) {
        // Find the Coin type
        if (name != null) return findByName(name);
        else if (category != null) return findFirstByCategory(category);
        else return null;
    }

    /**
     * Finds the matching category for the given coin. The coin ID takes precedence over the
     * category ID.
     */
    public Country findCategory(String category, String name) {
        // Try the name first
        if (name != null) {
            CoinListing type = findByName(name);
            if (type != null) return type.getCountry();
        }
        // Reached when name is null or unknown. Can return null if the category matches no
        // listing.
        return getCategoryOf(category);
    }

    /**
     * Takes a single coin type identifier and returns the country. That works well if all the coins listed
     * have the same country. Otherwise, returns the generic euro zone country.
     */
    public Country getCategoryOf(String coinTypeId) {
        List<Country> countries = getCategoriesFor(coinTypeId);

        // No coin type matches this name.
        if (countries.size() == 0) return null;

        // This coin type id matches with only one country.
        else if (countries.size() == 1) return countries.get(0);

        // This coin type id matches with several countries.
        else return Country.EU;
    }

    /**
     * Loaded on first call. Returns null while loading keeps failing.
     */
    public CoinLookup getTranslations() {
        return typeData.loadTranslations();
    }
}
