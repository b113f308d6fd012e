/*
 * Chooses the pager's pages from the intent extras and hands the pager to its pages. Codes win
 * over category, and category wins over the single code.
 */
package com.norsanor.coindetect;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.coinlist.CoinPagerAdapter;
import app.talrerel.PagerHost;

/**
 * Pages through coin types: the one named by the extra "coin_type_catalogue_code", those named by
 * "coin_type_catalogue_codes", or every one of the category "coin_type_category", starting at the
 * one named by "coin_type_catalogue_code".
 */
public class CoinTypePagerActivity extends BaseActivity implements PagerHost {
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_type_pager);
        viewPager = findViewById(R.id.coin_type_pager);
        CoinPagerAdapter adapter = new CoinPagerAdapter(getSupportFragmentManager(), this);
        String[] codes = getIntent().getStringArrayExtra("coin_type_catalogue_codes");
        String category = getIntent().getStringExtra("coin_type_category");
        if (codes != null) {
            adapter.setCodes(codes);
        } else if (category != null) {
            adapter.loadCatalogue(category);
        } else {
            adapter.setSingleCode(getIntent().getStringExtra("coin_type_catalogue_code"));
        }
        viewPager.setAdapter(adapter);
        // The start page is set only when a category is present, even if codes were also given;
        // with a category and code "X" the pager opens at adapter.indexOfCode("X").
        if (category != null) {
            viewPager.setCurrentItem(adapter.indexOfCode(getIntent().getStringExtra("coin_type_catalogue_code")));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad view is refreshed on every resume.
        updateAdView();
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }
}
