/*
 * Lists coin catalogue listings for one country or one year, grouped under a regular-coins header
 * and a commemorative-coins header. loadByCountry and loadByYear both fetch listings from the
 * catalogue model and hand them to buildItems, which creates the rows that getCount, getItem and
 * getView read. items is created only there, so one of the loaders must run before the adapter is
 * used. getView binds each listing's image, country, denomination, year, translated description
 * and active highlight. When showCollection is set, it also adds thumbnails of collected coins,
 * and clicking one opens the coin editor.
 */
package app.coinlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.coin2.BitmapCallback;
import app.coin2.CoinLookup;
import app.coin2.LocaleHelper;
import app.coins.Coin;
import app.coins.CoinListing;
import app.coins.Country;
import app.coins.ImageTag;
import app.coins.PrintResolution;
import coins.model.ModelRegistry;

import com.norsanor.coindetect.CoinEditActivity;
import com.norsanor.coindetect.MainApp;
import com.norsanor.coindetect.R;
import com.norsanor.coindetect.view.CoinTypeBasicInfoView;

import java.util.ArrayList;
import java.util.List;

public class CoinSectionAdapter extends BaseAdapter {

    private Context context;
    private List<SectionEntry> items;
    private ModelRegistry repository;
    /**
     * Set once in the constructor; it decides whether getView looks up collected coins for each
     * listing.
     */
    private boolean showCollection;
    /**
     * Catalog number of the highlighted row; null highlights nothing, and changing it does not
     * notify the list.
     */
    private String activeCode;

    public CoinSectionAdapter(Context context, boolean showCollection) {
        this.context = context;
        this.repository = ((MainApp) context.getApplicationContext()).getModelRegistry();
        this.showCollection = showCollection;
    }

    private Context getContext() {
        return this.context;
    }

    /**
     * Each header is added once, before the first listing of its kind. For [regular A, regular B,
     * commemorative C] the rows are [Regular header, A, B, Commemorative header, C], and a regular
     * listing that comes after a commemorative one stays under the commemorative header.
     */
    private void buildItems(List<CoinListing> coinTypes) {
        this.items = new ArrayList<>();
        boolean regularHeaderAdded = false;
        boolean commemorativeHeaderAdded = false;

        for(CoinListing coin : coinTypes) {
            if (!regularHeaderAdded && !coin.isCommemorative()) {
                this.items.add(new SectionEntry(this.getContext().getString(R.string.regular_coins)));
                regularHeaderAdded = true;
            }

            if (!commemorativeHeaderAdded && coin.isCommemorative()) {
                this.items.add(new SectionEntry(this.getContext().getString(R.string.commemorative_coins)));
                commemorativeHeaderAdded = true;
            }

            items.add(new SectionEntry(coin));
        }

    }

    public void loadByCountry(Country country) {
        this.buildItems(repository.getCoinTypeModel().getByCategory(country));
    }

    public void loadByYear(int year) {
        this.buildItems(repository.getCoinTypeModel().getSpecialByYear(year));
    }

    public SectionEntry getItem(int index) {
        return this.items.get(index);
    }

    public void setActiveCode(String code) {
        this.activeCode = code;
    }

    public int getCount() {
        return this.items.size();
    }

    public long getItemId(int index) {
        return this.items.get(index).getId();
    }

    public int getItemViewType(int i) {
        return getItem(i).getViewType();
    }

    public int getViewTypeCount() {
        // Headers are type 0 and listings type 1, so a recycled view handed to getView already has
        // the row's own kind.
        return 2;
    }

    public View getView(int index, View view, ViewGroup group) {
        SectionEntry entry = getItem(index);
        String header = entry.getHeader();
        if (header != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (view == null) {
                view = inflater.inflate(R.layout.listview_item_section_header, group, false);
            }

            TextView textView = view.findViewById(R.id.section_header_textview);
            textView.setText(header);
            return view;
        } else {
            CoinListing type = entry.getCoin();
            if (type != null) {
                CoinTypeBasicInfoView target = (CoinTypeBasicInfoView) view;
                if (target == null) {
                    target = new CoinTypeBasicInfoView(this.getContext());
                    view = target;
                    // Four dp of padding converted to pixels, applied only when the view is first
                    // created.
                    int padding = (int) (this.getContext().getResources().getDisplayMetrics().density * 4.0F);
                    target.setPadding(padding, padding, padding, padding);
                    target.clear();
                }

                final CoinTypeBasicInfoView bitmapTarget = target;
                // The callback writes to the view captured for this binding, so the title image
                // goes onto that view whenever the catalogue model delivers it.
                this.repository.getCoinTypeModel().loadImage(type.getCatalogNumber(), ImageTag.DP96, new BitmapCallback() {
                    public void onBitmapLoaded(Bitmap bitmap) {
                        bitmapTarget.setTitleBitmap(bitmap);
                    }
                });

                target.setCountry(type.getCountry());
                target.setNominalFromType(type.isCommemorative(), type.getDenomination());
                if (type.isCommemorative()) {
                    target.setYear(type.getYear());
                } else {
                    target.setYear(null);
                }

                CoinLookup translations = this.repository.getCoinTypeModel().getTranslations();
                // The shared translation lookup gets its locale set again before each description
                // is read.
                translations.setLocale(LocaleHelper.getLocale(context));
                target.setShortDescription(translations.getDescription(type.getNote()));

                // equals on the catalog number is false for a null activeCode, so every row is
                // inactive until a code is set; setting the flag in both branches also clears it
                // on recycled views.
                if (type.getCatalogNumber().equals(this.activeCode)) {
                    target.setActive(true);
                } else {
                    target.setActive(false);
                }

                // Each path without thumbnails clears the sub-images, so a recycled view does not
                // keep another listing's collected coins.
                if (!this.showCollection) {
                    target.setSubImageBitmaps(null);
                } else {
                    List<Coin> coins = this.repository.getCacheModel().getByKey(type.getCatalogNumber());
                    if (coins.size() > 0) {
                        List<Bitmap> bitmaps = new ArrayList<>();
                        List<View.OnClickListener> clickListeners = new ArrayList<>();

                        for (Coin coin : coins) {
                            // Thumbnails use the smaller DP48 print resolution, one for each
                            // collected coin with this catalog number.
                            bitmaps.add(this.repository.getCacheModel().loadBitmap(coin.getSerial(), PrintResolution.DP48));
                            // Copied into a final local so each click listener opens the coin it
                            // was built for, passing the serial as the coin_pk extra.
                            final long serial = coin.getSerial();
                            clickListeners.add(new View.OnClickListener() {
                                public void onClick(View clicked) {
                                    Intent intent = new Intent(CoinSectionAdapter.this.getContext(), CoinEditActivity.class);
                                    intent.putExtra("coin_pk", serial);
                                    CoinSectionAdapter.this.getContext().startActivity(intent);
                                }
                            });
                        }

                        target.setSubImages(bitmaps, clickListeners);
                    } else {
                        target.setSubImageBitmaps(null);
                    }
                }
            }

            return view;
        }
    }

    public class SectionEntry {
        private CoinListing coin;
        private String header;

        public SectionEntry(String header) {
            this.header = header;
        }

        public SectionEntry(CoinListing coin) {
            this.coin = coin;
        }

        public CoinListing getCoin() {
            return this.coin;
        }

        /**
         * Headers hash their text and listings hash their catalog number; an entry with neither
         * returns 0.
         */
        public long getId() {
            String key = this.header;
            if (key == null) {
                if (this.coin == null) {
                    return 0L;
                }
                key = this.coin.getCatalogNumber();
            }
            return key.hashCode();
        }

        public String getHeader() {
            return this.header;
        }

        public int getViewType() {
            return this.header != null ? 0 : 1;
        }
    }
}
