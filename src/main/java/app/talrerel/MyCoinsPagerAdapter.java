package app.talrerel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The pages of My coins, in the order of its tabs: all coins, regular coins, commemorative coins.
 */
public class MyCoinsPagerAdapter extends FragmentPagerAdapter {
	public MyCoinsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new AllCoinsFragment();
		case 1:
			return new RegularMatrixFragment();
		default:
			return new CommemorativeMatrixFragment();
		}
	}
}
