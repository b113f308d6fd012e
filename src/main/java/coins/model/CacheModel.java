package coins.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import app.coin.CoinDao;
import app.coin.CoinDatabaseHelper;
import app.coin.CoinImageStorage;
import app.talrerel.CoinChangeListener;
import app.coins.Coin;
import app.coins.CoinListing;
import app.coins.CoinType;
import app.coins.PrintResolution;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Manages the cache of the coins in the "my coins" collection, stored in the local database
 * together with their images, and notifies listeners when the collection changes.
 */
public class CacheModel {

    /**
     * The index caches database reads. Every method that writes the database must clear it, or
     * reads will keep returning stale entries.
     */
    private Context context;
    private CoinDatabaseHelper dbHelper;
    private CoinImageStorage imageStore;
    private CacheIndex index;
    private List<CoinChangeListener> listeners;
    /**
     * Changes made while notifications are off are not queued. Call notifyAllListeners after
     * resuming if the view must refresh.
     */
    private boolean notificationsEnabled = true;
    private ModelRegistry holder;

    protected CacheModel(ModelRegistry holder) {
        this.context = holder.getContext();
        this.holder = holder;
        this.dbHelper = new CoinDatabaseHelper(context);
        this.imageStore = new CoinImageStorage(context);
        this.listeners = new ArrayList<CoinChangeListener>();
        this.index = new CacheIndex();
    }

    /**
     * Stops sending the change notifications. This may be useful if more than one change needs
     * to be performed and the view should not be updated after each one of the changes.
     */
    public void suspendNotifications() {
        notificationsEnabled = false;
    }

    /**
     * Reactivates the sending of notifications. Use after having performed all the changes.
     */
    public void resumeNotifications() {
        notificationsEnabled = true;
    }

    /**
     * Has to be called by all methods that change the coin cache.
     */
    private void notifyListeners(Coin oldCoin, Coin newCoin) {
        // Both arguments null means a change of the whole list rather than of a single coin.
        if (notificationsEnabled) {
            for (CoinChangeListener listener: listeners) {
                listener.onCoinsChanged(oldCoin, newCoin);
            }
        }
    }

    /**
     * Notifies all the listeners that the coins list has changed.
     */
    public void notifyAllListeners() {
        notifyListeners(null, null);
    }

    public void addListener(CoinChangeListener listener) {
        // A listener already present is ignored, so each one is notified at most once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CoinChangeListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    /**
     * Returns the coins for the given date, or an empty list.
     */
    private List<Coin> getEntriesForDate(Date date) {
        List<Coin> entries = index.getEntriesByDate().get(date);
        // Returns a new empty list when no coin matches, never null.
        return entries == null ? new ArrayList<Coin>() : entries;
    }

    /**
     * Returns the items found for the given date. It may be empty.
     */
    public List<CoinType> getItemsForDate(Date date) {
        List<Coin> entries = getEntriesForDate(date);
        return Coin.distinctTypes(entries);
    }

    /**
     * Counts the number of entries in the collection.
     */
    public long count() {
        // The first call loads every coin from the database.
        return index.getAllEntries().size();
    }

    /**
     * Returns whether any entry has the given key.
     */
    public boolean hasEntries(String coinName) {
        return countByKey(coinName) > 0;
    }

    /**
     * Counts the number of entries that have the given key.
     */
    public int countByKey(String coinName) {
        List<Coin> coins = getByKey(coinName);
        return coins.size();
    }

    /**
     * Returns the complete list of entries.
     * @return the list of entries.
     */
    public List<Coin> getAll() {
        return index.getAllEntries();
    }

    /**
     * Stores the changes of the given coin in the collection.
     */
    public void update(Coin coin) {
        // The old row is read before the write so listeners get both the previous and the new
        // state.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        CoinDao dao = new CoinDao(db);
        Coin oldCoin = dao.findByPk(coin.getSerial());
        dao.update(coin);
        db.close();
        // Cleared after the write, so the next read reloads from the database.
        index.clear();
        notifyListeners(oldCoin, coin);
    }

    /**
     * Removes the given coin from the collection.
     * @param serial serial of the coin.
     */
    public void delete(long serial) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        CoinDao dao = new CoinDao(db);
        // Fetched before deletion, because the row is gone afterwards. Listeners receive it as the
        // old coin with a null new coin.
        Coin oldCoin = dao.findByPk(serial);
        dao.deleteByPk(serial);
        db.close();
        // The stored images are removed together with the row, keyed by the same serial.
        imageStore.deleteCoin(serial);
        index.clear();
        notifyListeners(oldCoin, null);
    }

    /**
     * Adds the given coin to the collection.
     */
    public long insert(Coin coin, Bitmap image) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        CoinDao dao = new CoinDao(db);
        long serial = dao.insert(coin);
        // The serial is set on the coin before notifying, so listeners see the database key. The
        // image is also stored under that key.
        coin.setSerial(serial);
        db.close();
        imageStore.save(serial, image);
        index.clear();
        notifyListeners(null, coin);

        return serial;
    }

    public boolean hasImage(long serial, PrintResolution res) {
        return imageStore.hasImage(serial, res);
    }

    /**
     * Opens the compressed image file.
     * @return the InputStream for the compressed image.
     */
    public InputStream openStream(long serial, PrintResolution res) {
        return imageStore.openStream(serial, res);
    }

    /**
     * Obtains the image from the coin image cache.
     */
    public Bitmap loadBitmap(long serial, PrintResolution res) {
        return imageStore.load(serial, res);
    }

    /**
     * Looks up a coin by its serial.
     */
    public Coin findById(long serial) {
        return Coin.findBySerial(index.getAllEntries(), serial);
    }

    /**
     * Finds an entry by name. If several entries exist, returns only the first one.
     */
    public Coin findByName(String typeId) {
        return Coin.findByCode(index.getAllEntries(), typeId);
    }

    /**
     * Returns a sorted list of dates.
     */
    public List<Date> getDates() {
        return index.getSortedDates();
    }

    /**
     * Returns the latest date that exist in the database or null if no entries exist.
     */
    public Date getLatestDate() {
        return Coin.latestDate(index.getAllEntries());
    }

    /**
     * Searches for entries matching a name and returns a coin. In case there are several
     * coins, it returns the first one.
     */
    public Coin getFirstByKey(String typeId) {
        List<Coin> coins = index.getEntriesByKey().get(typeId);
        // Returns null both when the key is unknown and when its list is empty.
        if (coins != null && coins.size() > 0) return coins.get(0);
        return null;
    }

    /**
     * Finds coins by type. Returns the list of entries that match the list of coin types.
     */
    public List<Coin> getByKeys(List<String> coinNames) {
        List<Coin> coins = new ArrayList<Coin>();
        for (String coinName: coinNames) {
            // Results keep the order of coinNames. A coin listed under a key that appears twice is
            // added twice.
            coins.addAll(getByKey(coinName));
        }
        return coins;
    }

    /**
     * Given a category, finds all the coins that it contains, regardless of the coin IDs.
     */
    public List<Coin> getByCategory(String category) {
        CoinTypeModel coinTypeModel = holder.getCoinTypeModel();
        // The category is resolved to catalog numbers through the type catalog, then matched
        // against collected coins by those numbers.
        List<CoinListing> coinTypes = coinTypeModel.findAllByCategory(category);
        List<String> typeIds = new ArrayList<String>();
        for (CoinListing coinType: coinTypes) {
            typeIds.add(coinType.getCatalogNumber());
        }
        return getByKeys(typeIds);
    }

    /**
     * Finds the first coin that matches one of the given coin IDs.
     */
    public Coin findFirstOf(List<String> names) {
        // Names are tried in order, so an earlier name wins even if later ones also match.
        for (String name: names) {
            Coin coin = getFirstByKey(name);
            if (coin != null) return coin;
        }
        return null;
    }

    /**
     * Searches for entries matching a coin ID.
     * @return the list of coins that have the given ID.
     */
    public List<Coin> getByKey(String typeId) {
        List<Coin> coins = index.getEntriesByKey().get(typeId);
        // Returns the list held by the index, not a copy, when the key exists. Otherwise it
        // returns a new empty list.
        return (coins == null) ? new ArrayList<Coin>() : coins;
    }

    /**
     * An index of the coins contained in the local database, built lazily and dropped
     * whenever the collection changes.
     */
    private class CacheIndex {
        private List<Coin> entries;
        private Map<String, List<Coin>> entriesByKey;
        private Map<Date, List<Coin>> entriesByDate;
        private List<Date> dates;

        /**
         * Each view is built on first use from getAllEntries and kept until clear() drops them all
         * together.
         */
        public List<Coin> getAllEntries() {
            if (entries == null) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                CoinDao dao = new CoinDao(db);
                entries = dao.findAll();
                db.close();
            }
            return entries;
        }

        public Map<String, List<Coin>> getEntriesByKey() {
            if (entriesByKey == null) {
                entriesByKey = Coin.groupByCatalogueCode(getAllEntries());
            }
            return entriesByKey;
        }

        public Map<Date, List<Coin>> getEntriesByDate() {
            if (entriesByDate == null) {
                entriesByDate = Coin.groupByDate(getAllEntries(), false);
            }
            return entriesByDate;
        }

        public List<Date> getSortedDates() {
            if (dates == null) {
                dates = new ArrayList<Date>();
                dates.addAll(Coin.groupByDate(getAllEntries(), true).keySet());
                // An ascending sort followed by a reverse gives newest first.
                Collections.sort(dates);
                Collections.reverse(dates);
            }
            return dates;
        }

        public void clear() {
            entries = null;
            entriesByKey = null;
            entriesByDate = null;
            dates = null;
        }
    }
}
