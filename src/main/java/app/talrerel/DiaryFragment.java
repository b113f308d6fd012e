/*
 * Hosts "Daily" and "Map" tabs over a CustomViewPager with swiping disabled, filled by
 * DiaryPagerAdapter. The tabs and pager are set up once in onActivityCreated. Selecting a tab
 * moves the pager, and a page-change listener keeps the selected tab in step with the pager. The
 * fragment registers for coin changes on attach and unregisters on detach, but does nothing with
 * them.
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

public class DiaryFragment
		extends BaseFragment
		implements
		TabLayout.OnTabSelectedListener, CoinChangeListener
{
	private TabLayout tabLayout;
	private CustomViewPager pager;
	private TabLayout.Tab dailyTab;
	private TabLayout.Tab mapTab;
	private DiaryPagerAdapter adapter;

	private void setupTabs()
	{
		// The null check makes setup run only once if onActivityCreated is called again while the
		// fields still hold the views.
		if (null == tabLayout) {
			tabLayout = getView().findViewById(R.id.diary_tab_layout);

			dailyTab = tabLayout.newTab().setText("Daily");
			tabLayout.addTab(dailyTab);

			mapTab = tabLayout.newTab().setText("Map");
			tabLayout.addTab(mapTab);

			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

			pager = getView().findViewById(R.id.diary_tab_pager);
			// With paging disabled, tabs are the only way to change pages.
			pager.setPagingEnabled(false);
			// The limit equals the tab count (2), so both pages stay alive instead of being
			// recreated on each switch.
			pager.setOffscreenPageLimit(tabLayout.getTabCount());

			// The adapter uses the activity's fragment manager.
			adapter = new DiaryPagerAdapter(getActivity().getSupportFragmentManager());
			pager.setAdapter(adapter);
			// This keeps the pager and tabs in step; the tab listener below covers the other
			// direction.
			pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

			tabLayout.setOnTabSelectedListener(this);
		}
	}


	/**** CALLBACKS ****/

	@Override
	public void onTabReselected(TabLayout.Tab tab) {}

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
		return inflater.inflate(R.layout.fragment_diary, container, false);
	}


	@Override
	public void onCoinsChanged(Coin was, Coin is)
	{

	}

	/**
	 * Callback when the tab is selected (focused by user)
	 */
	@Override
	public void onTabSelected(TabLayout.Tab tab)
	{
		// The check skips setCurrentItem when the pager is already on that page, for example when
		// the page-change listener triggered this selection.
		if (pager.getCurrentItem() != tab.getPosition()) {
			pager.setCurrentItem(tab.getPosition());
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		MainApp.get(getContext()).getModelRegistry().getCacheModel().removeListener(this);
	}
}
