/*
 * Browses a coin catalogue in one ListView that is shared by two tabs and a drill-down list. The
 * country and year tabs each swap in their own adapter and click listener. Tapping an entry loads
 * the coin section adapter for that country or year, titles the toolbar and shows it, and its back
 * arrow returns to the selected tab. Tapping a coin hands it to the hosting context, which must
 * implement CoinTypeSelectedListener. While attached, the fragment listens to the cache model and
 * refreshes whichever adapter is current when coins change.
 */
package com.norsanor.coindetect;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import app.coin2.CountryNames;
import app.coinlist.CoinSectionAdapter;
import app.coinlist.CountryListAdapter;
import app.coinlist.YearListAdapter;
import app.talrerel.BaseFragment;
import app.talrerel.CoinChangeListener;
import app.coins.Coin;
import app.coins.CoinListing;
import app.coins.Country;

public class CatalogueFragment extends BaseFragment implements CoinChangeListener {
    private Toolbar toolbar;
    private ListView listView;

    private CountryListAdapter countryAdapter;
    private YearListAdapter yearAdapter;
    private CoinSectionAdapter coinAdapter;
    private TabLayout tabLayout;
    private CoinTypeSelectedListener listener;
    /**
     * Set in onInflate before any adapter exists; each adapter reads it once when lazily built, so
     * later changes do not reach adapters already created.
     */
    private boolean showImages = true;
    private boolean initialized = false;

    private void setupToolbar() {
        toolbar = getView().findViewById(R.id.catalogue_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-shows the list of whichever tab is selected, which hides the toolbar again.
                showTab(tabLayout.getSelectedTabPosition());
            }
        });
        // Starts hidden; only showCoinTypes makes it visible.
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Positions follow the order tabs are added in setupTabs (0 country, 1 year); any other value
     * does nothing.
     */
    private void showTab(int tab) {
        if (tab == 0) showCountryTab();
        else if (tab == 1) showYearTab();
    }

    private void selectTabAt(int position) {
        // Selecting the tab that is already selected fires onTabReselected, which calls showTab
        // and comes back here, so without this check the calls would recurse.
        if (tabLayout.getSelectedTabPosition() != position) {
            tabLayout.getTabAt(position).select();
        }
    }

    private void showCoinTypes() {
        toolbar.setVisibility(View.VISIBLE);
        // The one coin adapter is reused; its content was loaded by showCountry or showYear just
        // before.
        listView.setAdapter(getCoinAdapter());
        listView.setOnItemClickListener(new CoinClickListener());
    }

    private void showCountryTab() {
        selectTabAt(0);
        toolbar.setVisibility(View.GONE);
        listView.setAdapter(getCountryAdapter());
        listView.setOnItemClickListener(new CountryClickListener());
    }

    private void showYearTab() {
        selectTabAt(1);
        toolbar.setVisibility(View.GONE);
        listView.setAdapter(getYearAdapter());
        listView.setOnItemClickListener(new YearClickListener());
    }

    private class YearClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position maps straight to the year adapter's item, because this listener is only
            // set while that adapter is on the list.
            Integer year = getYearAdapter().getItem(position);
            showYear(year);
        }
    }

    private class CountryClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Country country = getCountryAdapter().getItem(position);
            showCountry(country);
        }
    }

    private class CoinClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            CoinSectionAdapter.SectionEntry coinListing = getCoinAdapter().getItem(position);
            // Section headers carry no coin and are not selectable
            if (coinListing.getCoin() != null) {
                listener.onCoinTypeSelected(coinListing.getCoin());
            }
        }
    }

    /**
     * Lazy getters need a non-null getContext, so call them only while the fragment is attached.
     */
    private CoinSectionAdapter getCoinAdapter() {
        if (coinAdapter == null) {
            coinAdapter = new CoinSectionAdapter(getContext(), showImages);
        }
        return coinAdapter;
    }

    private CountryListAdapter getCountryAdapter() {
        if (countryAdapter == null) {
            countryAdapter = new CountryListAdapter(getContext(), showImages);
        }
        return countryAdapter;
    }

    private YearListAdapter getYearAdapter() {
        if (yearAdapter == null) {
            yearAdapter = new YearListAdapter(getContext(), showImages);
        }
        return yearAdapter;
    }

    /**
     * setupTabs runs first because the toolbar's back handler reads tabLayout, and bindListView
     * must come before showCountryTab, which sets the list's adapter.
     */
    private void initViews() {
        setupTabs();
        setupToolbar();
        bindListView();
        showCountryTab();
    }

    private void bindListView() {
        listView = getView().findViewById(R.id.catalogue_listview);
    }

    private void setupTabs() {
        tabLayout = getView().findViewById(R.id.catalogue_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.by_country));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.by_year));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Selecting or reselecting a tab both rebuild its list, so tapping the current tab while
        // coins are shown goes back to that tab's list.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }
        });
    }

    public interface CoinTypeSelectedListener {
        void onCoinTypeSelected(CoinListing coinListing);
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so getView returns the inflated layout that initViews searches.
        initViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Paired with removeListener in onDetach, so coin changes reach this fragment only while
        // it is attached.
        MainApp.get(getContext()).getModelRegistry().getCacheModel().addListener(this);
        try {
            // The host context must implement the callback; otherwise attaching fails with a
            // message that names the context.
            listener = (CoinTypeSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement CoinTypeSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalogue, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        MainApp.get(getContext()).getModelRegistry().getCacheModel().removeListener(this);
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CatalogueFragment);
        // Whether list entries show images
        showImages = attributes.getBoolean(R.styleable.CatalogueFragment_showImages, true);
        // Releases the styled attributes once the flag has been read.
        attributes.recycle();
    }

    public void showCountry(Country country) {
        // Select the tab first: if it was not already selected, its callback shows the tab list,
        // and showCoinTypes below then replaces it with coins. The reverse order would leave the
        // tab list showing.
        tabLayout.getTabAt(0).select();

        getCoinAdapter().loadByCountry(country);
        toolbar.setTitle(CountryNames.getCountryName(getContext(), country));
        showCoinTypes();
    }

    public void showYear(Integer year) {
        tabLayout.getTabAt(1).select();

        getCoinAdapter().loadByYear(year);
        // Calls toString on year, so year must not be null.
        toolbar.setTitle(year.toString());
        showCoinTypes();
    }

    public void setQuery(String query) {
        // Creates the coin adapter if needed, so the code is applied even before any list is
        // shown.
        getCoinAdapter().setActiveCode(query);
    }

    @Override
    public void onCoinsChanged(Coin oldCoin, Coin newCoin) {
        // Refreshes whichever adapter is current; the null checks skip calls made before the views
        // are bound or an adapter is set.
        if (listView != null && listView.getAdapter() != null) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }
}
