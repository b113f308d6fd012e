/*
 * Lists cached coins in a ListView backed by CoinListAdapter. The layout is inflated in
 * onCreateView, and the list and adapter are wired in onActivityCreated once getView() can return
 * it. The fragment registers with the cache model on attach and unregisters on detach. Each coin
 * change rebuilds the adapter entries. Tapping a row that carries a coin opens CoinEditActivity
 * for that coin's serial, and a long press opens the activity's options menu.
 */
package app.talrerel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.coinlist.CoinListAdapter;
import app.coins.Coin;

import com.norsanor.coindetect.CoinEditActivity;
import com.norsanor.coindetect.MainApp;
import com.norsanor.coindetect.R;

public class AllCoinsFragment
		extends BaseFragment
		implements CoinChangeListener
{
	private boolean initialized = false;

	private ListView listView;
	private CoinListAdapter adapter;


	/**
	 * The order matters: createAdapter attaches the adapter to the list found first, and
	 * refreshAdapter needs that adapter.
	 */
	private void setupViews()
	{
		findListView();
		createAdapter();
		refreshAdapter();
	}

	private void findListView()
	{
		// getView() returns the inflated layout only after onCreateView, which is why this runs
		// from onActivityCreated.
		listView = getView().findViewById(R.id.coins_listview);

		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id)
			{
				// Rows whose item has no coin are ignored on tap.
				CoinListAdapter.ListItem li = adapter.getItem(position);
				if (null != li.getCoin()) {
					Intent intent = new Intent(getContext(), CoinEditActivity.class);
					intent.putExtra("coin_pk", li.getCoin().getSerial());
					// The activity is started through the host activity, so the result for request
					// code 101 goes to the activity's onActivityResult rather than this
					// fragment's.
					getActivity().startActivityForResult(intent, 101);
				}
			}
		});
		listView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				getActivity().openOptionsMenu();

				// Returning false leaves the long click unconsumed, so the list can still show the
				// context menu registered below.
				return false;
			}
		});

		registerForContextMenu(listView);
	}

	private void createAdapter()
	{
		adapter = new CoinListAdapter(getContext());
		listView.setAdapter(adapter);
	}

	private void refreshAdapter()
	{
		// A coin change can arrive after onAttach but before onActivityCreated has created the
		// adapter.
		if (adapter != null) {
			adapter.rebuildEntries();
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

		// Registration here is paired with removal in onDetach, so the model stops calling this
		// fragment once it is detached.
		MainApp.get(getContext()).getModelRegistry().getCacheModel().addListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_all_coins, container, false);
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

	public AllCoinsFragment() {}
}
