/*
 * Builds a flat list for a ListView from the stored coin collection, putting a date header row
 * before each coin whose calendar day differs from the coin before it, or a single placeholder row
 * when the collection is empty. rebuildEntries fills the entries list. The count, id, view-type
 * and getView methods all read that list, so rebuildEntries has to run before the list shows
 * collection data, and it does not notify the list itself. getView binds coin rows from the cache
 * model's bitmap and from the catalogue's listing, denominations, country and translations.
 */
package app.coinlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.coin2.CoinLookup;
import app.coin2.LocaleHelper;
import app.coins.Coin;
import app.coins.CoinListing;
import app.coins.Country;
import app.coins.Denomination;
import app.coins.PrintResolution;
import coins.model.CacheModel;
import coins.model.CoinTypeModel;

import com.norsanor.coindetect.MainApp;
import com.norsanor.coindetect.R;
import com.norsanor.coindetect.view.CoinTypeBasicInfoView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Shows the collection as coin rows with a date header before each new day.
 */
public class CoinListAdapter extends BaseAdapter {

    private Context context;
    private List<ListItem> entries;
    private CacheModel collection;
    private CoinTypeModel catalogue;

    public CoinListAdapter(Context context) {
        this.context = context;
        collection = ((MainApp) context.getApplicationContext()).getModelRegistry().getCacheModel();
        catalogue = ((MainApp) context.getApplicationContext()).getModelRegistry().getCoinTypeModel();
        entries = new ArrayList<>();
    }

    private Context getContext() {
        return this.context;
    }

    public void rebuildEntries() {
        // Days are compared as yyyyMMdd strings, so coins at 09:00 and 18:30 on the same date give
        // the same eight-digit key and share one header.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        List<Coin> coins = collection.getAll();
        entries.clear();
        // A real coin date is not expected to format to this starting key, so the first coin gets
        // a header.
        String previousDay = "00000000";

        for (Coin coin : coins) {
            String key = dayFormat.format(coin.getDate());
            // A header is added only on a change from the previous coin's day, so a day that comes
            // back after a different day gets a second header.
            if (!key.equals(previousDay)) {
                try {
                    // Parsing the key back gives midnight of that day, and the header row formats
                    // that date for display.
                    this.entries.add(new ListItem(dayFormat.parse(key)));
                } catch (ParseException e) {
                }
            }
            this.entries.add(new ListItem(coin));
            previousDay = key;
        }

        // An empty collection yields one row with neither coin nor date, and getView turns that
        // row into the no-items layout.
        if (coins.size() == 0) {
            this.entries.add(new ListItem());
        }
    }

    @Override
    public ListItem getItem(int i) {
        return this.entries.get(i);
    }

    @Override
    public int getCount() {
        return this.entries.size();
    }

    @Override
    public long getItemId(int i) {
        return this.entries.get(i).getId();
    }

    @Override
    public int getItemViewType(int i) {
        return this.entries.get(i).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values ListItem.getViewType returns (coin 0, date 1, placeholder 2),
        // so a recycled view passed to getView can be cast to the row's own type.
        return 3;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListItem item = this.getItem(i);
        if (item.getCoin() != null) {
            Coin coin = item.getCoin();
            CoinTypeBasicInfoView layout = (CoinTypeBasicInfoView) view;
            if (layout == null) {
                layout = new CoinTypeBasicInfoView(this.getContext());
                // Converts four density-independent pixels to pixels; for density 2.0 this gives
                // 8.
                int padding = (int) (4.0F * this.getContext().getResources().getDisplayMetrics().density);
                layout.setPadding(padding, padding, padding, padding);
                layout.clear();
            }

            layout.setTitleBitmap(collection.loadBitmap(coin.getSerial(), PrintResolution.DP96));

            CoinListing type = catalogue.findCoinType(coin.getCategory(), coin.getCatalogueCode());
            Set<Denomination> denominations = catalogue.getTypesFor(coin.getCategory(), coin.getCatalogueCode());
            Country country = catalogue.findCategory(coin.getCategory(), coin.getCatalogueCode());

            // A coin whose catalogue code has no listing is shown with an empty listing, so the
            // calls below still have an object to read.
            if (type == null) {
                type = new CoinListing();
            }

            layout.setCountry(country);
            layout.setNominalFromTypes(type.isCommemorative(), denominations);
            if (type.isCommemorative()) {
                layout.setYear(type.getYear());
            } else {
                layout.setYear(null);
            }

            CoinLookup translations = catalogue.getTranslations();
            // The translation lookup comes from the shared catalogue model, so its locale is set
            // again on every bind before a description is read.
            translations.setLocale(LocaleHelper.getLocale(context));
            layout.setShortDescription(translations.getDescription(type.getNote()));
            layout.setNote(coin.getNote());

            if (coin.getType() != null) {
                layout.setPlace(coin.getType().getDescription(), coin.getType().getCountry());
            } else {
                layout.setPlace(null, null);
            }

            return layout;

        } else if (item.getDate() != null) {
            TextView dateView = (TextView) view;
            if (dateView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                dateView = (TextView) layoutInflater.inflate(R.layout.layout_coin_list_date, viewGroup, false);
            }
            // Header text uses the default locale's date style, while the yyyyMMdd key is used
            // only for grouping.
            DateFormat format = SimpleDateFormat.getDateInstance();
            dateView.setText(format.format(item.getDate()));
            return dateView;

        } else {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return layoutInflater.inflate(R.layout.layout_coin_list_no_items, viewGroup, false);
        }
    }

    /**
     * One row, which holds a coin, a date header, or neither for the empty-collection placeholder;
     * each constructor sets at most one field.
     */
    public class ListItem {
        private Coin coin;
        private Date date;

        public ListItem() {
        }

        public ListItem(Date date) {
            this.date = date;
        }

        public ListItem(Coin coin) {
            this.coin = coin;
        }

        public Coin getCoin() {
            return this.coin;
        }

        public Date getDate() {
            return this.date;
        }

        public long getId() {
            // Header and placeholder rows all report id 0, and coin rows use the coin's serial.
            return this.coin != null ? this.coin.getSerial() : 0L;
        }

        public int getViewType() {
            if (this.coin != null) {
                return 0;
            } else {
                return this.date != null ? 1 : 2;
            }
        }
    }
}
