/*
 * Builds a five-tab screen on one pager, whose titles and fragments share positions in TITLES
 * order. It also starts a background thumbnail job at creation, starts the camera preview once
 * permission is granted, and opens the coin type pager when a catalogue entry is picked.
 */
package com.norsanor.coindetect;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.norsanor.coindetect.util.CustomViewPager;

import app.coin2.ThumbnailTask;
import app.coins.CoinListing;
import app.talrerel.DiaryFragment;
import app.talrerel.HelpAboutFragment;
import app.talrerel.MyCoinsFragment;

/**
 * The launcher: the camera, the catalogue, my coins, the diary and help, one tab each.
 */
public class MainActivity extends BaseActivity implements CatalogueFragment.CoinTypeSelectedListener {
    /**
     * Order here must match getItem's cases: position i gets title TITLES[i] and the fragment of
     * case i.
     */
    private static final int[] TITLES = {R.string.tab_camera, R.string.tab_catalogue, R.string.tab_my_coins,
            R.string.tab_diary, R.string.tab_help};

    private CustomViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = findViewById(R.id.main_pager);
        // Paging is disabled on the custom pager; the tabs and showScreen still set the page
        // through setCurrentItem.
        pager.setPagingEnabled(false);
        // A limit as large as the page count keeps every tab's fragment alive once created, so
        // switching tabs does not rebuild them.
        pager.setOffscreenPageLimit(TITLES.length);
        pager.setAdapter(new ScreensAdapter(getSupportFragmentManager()));
        TabLayout tabs = findViewById(R.id.main_tab_layout);
        tabs.setupWithViewPager(pager);
        // The scaled copies of the collection's images are made once, in the background.
        new ThumbnailTask(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateAdView();
    }

    /** Request 0 is the camera tab's: a grant binds its preview now, not on the next start. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Every attached PreviewFragment is started, not only the visible one; other request
            // codes and denials do nothing here.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PreviewFragment) ((PreviewFragment) fragment).startCamera();
            }
        }
    }

    /**
     * Position follows TITLES; for example, 2 shows My coins.
     */
    public void showScreen(int position) {
        pager.setCurrentItem(position);
    }

    @Override
    public void onCoinTypeSelected(CoinListing coinListing) {
        Intent intent = new Intent(this, CoinTypePagerActivity.class);
        // Only the single code extra is set, so the pager shows just that one type.
        intent.putExtra("coin_type_catalogue_code", coinListing.getCatalogNumber());
        startActivity(intent);
    }

    private class ScreensAdapter extends FragmentPagerAdapter {
        ScreensAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLES[position]);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new PreviewFragment();
                case 1:
                    return new CatalogueFragment();
                case 2:
                    return new MyCoinsFragment();
                case 3:
                    return new DiaryFragment();
                // Position 4, and any position past it, falls to the help page.
                default:
                    return new HelpAboutFragment();
            }
        }
    }
}
