/*
 * Hosts three tabs over a CustomViewPager with swiping disabled, filled by MyCoinsPagerAdapter.
 * The tab titles carry live figures: the all-coins tab shows the cache model's coin count, and the
 * regular and commemorative tabs show percentages from the category and year providers' completion
 * ratios. The tabs are built once in onActivityCreated. Their titles are recomputed on every coin
 * change once they exist, and the listener registered on attach is removed on detach.
 */
package app.talrerel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import app.coins.Coin;
import com.norsanor.coindetect.MainApp;
import com.norsanor.coindetect.R;
import com.norsanor.coindetect.util.CustomViewPager;

public class MyCoinsFragment
		extends BaseFragment
		implements
		TabLayout.OnTabSelectedListener,
		CoinChangeListener
{
	private TabLayout tabLayout;
	private CustomViewPager pager;
	private TabLayout.Tab allCoinsTab;
	private TabLayout.Tab regularCoinsTab;
	private TabLayout.Tab commemorativeTab;
	private MyCoinsPagerAdapter adapter;

	private void setupTabs()
	{
		// The null check makes setup run only once, even if onActivityCreated runs again.
		if (null == tabLayout) {
			tabLayout = getView().findViewById(R.id.coins_tab_layout);

			allCoinsTab = tabLayout.newTab().setText(R.string.all_coins_tab);
			tabLayout.addTab(allCoinsTab);

			regularCoinsTab = tabLayout.newTab().setText(R.string.regular_coins_tab);
			tabLayout.addTab(regularCoinsTab);

			commemorativeTab = tabLayout.newTab().setText(R.string.commemorative_coins_tab);
			tabLayout.addTab(commemorativeTab);

			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

			pager = getView().findViewById(R.id.coins_tab_pager);
			pager.setPagingEnabled(false);
			// The limit equals the tab count (3), so all three pages stay alive.
			pager.setOffscreenPageLimit(tabLayout.getTabCount());

			adapter = new MyCoinsPagerAdapter(getActivity().getSupportFragmentManager());
			pager.setAdapter(adapter);
			// Pager changes update the selected tab; the onTabSelected callback handles the other
			// direction.
			pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

			tabLayout.setOnTabSelectedListener(this);

			// Titles are filled after all three tab fields exist, because each update method
			// writes to one of them.
			refreshTabTitles();
		}
	}

	private void updateAllCoinsTab()
	{
		long total = MainApp.get(getContext()).getModelRegistry().getCacheModel().count();
		// The newline puts the count on a second line; with 42 cached coins the title ends in
		// "\n(42)".
		allCoinsTab.setText(getString(R.string.all_coins_tab)
				+ "\n(" + total + ")");
	}

	private void refreshTabTitles()
	{
		updateAllCoinsTab();
		updateRegularTab();
		updateCommemorativeTab();
	}

	private void updateCommemorativeTab()
	{
		// The ratio times 100 is truncated, not rounded: 0.876 gives 87 and 0.999 gives 99, so the
		// title ends in "\n(87%)" or "\n(99%)".
		int progress = (int) (MainApp.get(getContext()).getModelRegistry().getYearProvider().getCompletionRatio() * 100.0);
		String progressStr = progress + "%";
		commemorativeTab.setText(getString(R.string.commemorative_coins_tab)
				+ "\n(" + progressStr + ")");
	}

	private void updateRegularTab()
	{
		// Same truncated percentage as the commemorative tab, taken from the category provider.
		int progress = (int) (MainApp.get(getContext()).getModelRegistry().getCategoryProvider().getCompletionRatio() * 100.0);
		String progressStr = progress + "%";
		regularCoinsTab.setText(getString(R.string.regular_coins_tab)
				+ "\n(" + progressStr + ")");
	}


	/**** CALLBACKS ****/

	@Override
	public void onTabReselected(TabLayout.Tab tab) {}

	/**
	 * Callback when the tab is selected (focused by user)
	 */
	@Override
	public void onTabSelected(TabLayout.Tab tab)
	{
		// The check skips setCurrentItem when the pager already shows the selected tab's page.
		if (pager.getCurrentItem() != tab.getPosition()) {
			pager.setCurrentItem(tab.getPosition());
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {}

	@Override
	public void onUserVisible()
	{
		super.onUserVisible();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setupTabs();
	}

	@Override
	public void onAttach(Context ctx)
	{
		super.onAttach(ctx);

		MainApp.get(getContext()).getModelRegistry().getCacheModel().addListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_my_coins, container, false);
	}


	@Override
	public void onCoinsChanged(Coin was, Coin is)
	{
		// The listener is registered on attach, before onActivityCreated creates the tabs.
		if (tabLayout != null) refreshTabTitles();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		MainApp.get(getContext()).getModelRegistry().getCacheModel().removeListener(this);
	}
}
