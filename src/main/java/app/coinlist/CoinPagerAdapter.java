/*
 * Pages coin catalogue listings in a fragment pager, with one CoinTypePageFragment per listing.
 * setSingleCode, setCodes and loadCatalogue replace the listing list and notify the pager, and
 * getItem, getCount and getPageTitle then read that list by position. The page title is the
 * country name when isInSeveralCategories returned true for the loaded category; otherwise it is
 * the denomination label, or the listing's note when there is no denomination.
 */
package app.coinlist;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.coin2.CountryNames;
import app.talrerel.CoinTypePageFragment;
import app.coins.CoinListing;
import coins.model.CoinTypeModel;

import com.norsanor.coindetect.MainApp;

import java.util.ArrayList;
import java.util.List;

public class CoinPagerAdapter extends FragmentStatePagerAdapter {

    private List<CoinListing> coins;
    private Context context;
    private CoinTypeModel repository;
    /**
     * True only after loadCatalogue for a category that isInSeveralCategories accepts; the two
     * code-based loaders reset it to false.
     */
    private boolean useCountryTitle;
    private boolean showCoins;

    public CoinPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.useCountryTitle = false;
        this.showCoins = true;
        this.coins = new ArrayList<>();
        this.context = context;
        this.repository = ((MainApp)context.getApplicationContext()).getModelRegistry().getCoinTypeModel();
    }

    @Override
    public CoinTypePageFragment getItem(int position) {
        CoinListing type = this.coins.get(position);
        CoinTypePageFragment fragment = new CoinTypePageFragment();
        Bundle arguments = new Bundle();
        arguments.putString("coin_type_catalogue_code", type.getCatalogNumber());
        // The swipe flags mark the ends. With three pages, position 0 gets left false and right
        // true, position 2 gets left true and right false, and a single page gets both false.
        arguments.putBoolean("can_swipe_left", position > 0);
        arguments.putBoolean("can_swipe_right", position < this.getCount() - 1);
        // Copied into the arguments when the fragment is created, so setShowCoins affects only
        // pages built after the call.
        arguments.putBoolean("show_coins", this.showCoins);
        fragment.setArguments(arguments);
        return fragment;
    }

    public int indexOfCode(String code) {
        for(int index = 0; index < this.coins.size(); ++index) {
            if (this.coins.get(index).getCatalogNumber().equals(code)) {
                return index;
            }
        }

        // An unknown code maps to 0, the first page, rather than to a not-found value.
        return 0;
    }

    public void setShowCoins(boolean showCoins) {
        this.showCoins = showCoins;
    }

    @Override
    public int getCount() {
        return this.coins.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CoinListing type = this.coins.get(position);
        if (this.useCountryTitle) {
            return CountryNames.getCountryName(this.context, type.getCountry());
        }
        if (type.getDenomination() != null) {
            return type.getDenomination().getLabel();
        }
        return type.getNote();
    }

    public void setSingleCode(String code){
        this.coins.clear();
        this.coins.add(repository.findByName(code));
        useCountryTitle = false;
        this.notifyDataSetChanged();
    }

    public void setCodes(String[] codes) {
        this.coins.clear();

        for (String code : codes) {
            this.coins.add(this.repository.findByName(code));
        }

        this.useCountryTitle = false;
        this.notifyDataSetChanged();
    }

    public void loadCatalogue(String category) {
        // The list reference is replaced by the repository's result instead of being cleared and
        // refilled as the code-based loaders do.
        this.coins = this.repository.findAllByCategory(category);

        // The assignment sets the title mode. Listings are sorted by localized name only when the
        // category has several countries.
        if (this.useCountryTitle = this.repository.isInSeveralCategories(category)) {
            CoinListing.sortByLocalizedName(this.context, this.coins);
        }

        this.notifyDataSetChanged();
    }

    public CoinListing getCoin(int index) {
        return this.coins.get(index);
    }
}
