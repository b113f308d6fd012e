/*
 * Creates and caches one instance of each coin model and section provider per registry, handing
 * itself to each constructor so the models can reach the context and each other.
 */
package coins.model;

import android.content.Context;

/**
 * Holds the data models and section providers, creating each one on first use.
 */
public class ModelRegistry {
    private CacheModel cacheModel;
    private CoinTypeModel coinTypeModel;
    private CategorySectionProvider categoryProvider;
    private YearSectionProvider yearProvider;
    private Context context;

    public ModelRegistry(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the coin cache object.
     */
    public synchronized CacheModel getCacheModel() {
        if (cacheModel == null) cacheModel = new CacheModel(this);
        return cacheModel;
    }

    /**
     * Returns the coin type catalog object.
     */
    public synchronized CoinTypeModel getCoinTypeModel() {
        if (coinTypeModel == null) coinTypeModel = new CoinTypeModel(this);
        return coinTypeModel;
    }

    public synchronized CategorySectionProvider getCategoryProvider() {
        if (categoryProvider == null) {
            categoryProvider = new CategorySectionProvider(this);
        }
        return categoryProvider;
    }

    /**
     * The provider's constructor calls getCoinTypeModel while this lock is held; Java monitors are
     * reentrant, so that nested synchronized call on the same thread does not block.
     */
    public synchronized YearSectionProvider getYearProvider() {
        if (yearProvider == null) {
            yearProvider = new YearSectionProvider(this);
        }
        return yearProvider;
    }
}
