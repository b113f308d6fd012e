package app.talrerel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class DiaryPagerAdapter extends FragmentPagerAdapter {
	public DiaryPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	// Returns total number of pages
	@Override
	public int getCount() {
		// Must equal the number of tabs added in DiaryFragment.
		return 2;
	}

	// Returns the fragment to display for that page
	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0: // Daily
			return new DiaryListFragment();

		case 1: // Map
			return new DiaryMapFragment();
		}
		// Any position outside 0 or 1 returns null.
		return null;
	}
}
