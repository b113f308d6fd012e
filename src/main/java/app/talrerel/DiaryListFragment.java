/*
 * Lists dates from a DateListAdapter. The list and adapter are created in onActivityCreated and
 * reloaded each time cached coins change. The fragment registers with the cache model on attach
 * and unregisters on detach.
 */
package app.talrerel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.coinlist.DateListAdapter;
import app.coins.Coin;

import com.norsanor.coindetect.MainApp;
import com.norsanor.coindetect.R;

public class DiaryListFragment
		extends BaseFragment
		implements CoinChangeListener
{
	private boolean initialized = false;

	private ListView listView;
	private DateListAdapter adapter;


	private void setupViews()
	{
		findListView();
		createAdapter();
		// The first load happens here; later reloads come from onCoinsChanged.
		refreshAdapter();
	}

	private void findListView()
	{
		listView = getView().findViewById(R.id.diary_listview);
	}

	private void createAdapter()
	{
		adapter = new DateListAdapter(getContext());
		listView.setAdapter(adapter);
	}

	private void refreshAdapter()
	{
		// A coin change can arrive after attach but before onActivityCreated has created the
		// adapter.
		if (adapter != null) {
			adapter.reloadDates();
			adapter.notifyDataSetChanged();
		}
	}

	/**** CALLBACKS ****/

	@Override
	public void onUserVisible()
	{
		super.onUserVisible();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setupViews();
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
		return inflater.inflate(R.layout.fragment_diary_list, container, false);
	}


	@Override
	public void onCoinsChanged(Coin was, Coin is)
	{
		refreshAdapter();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		MainApp.get(getContext()).getModelRegistry().getCacheModel().removeListener(this);
	}
}
