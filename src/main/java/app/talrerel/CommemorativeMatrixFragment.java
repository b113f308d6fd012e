/*
 * Shows coin types in a MatrixView fed by the CatalogueSource that createSource returns. Views are
 * set up in onActivityCreated. The first time the fragment becomes user-visible, the whole matrix
 * is refreshed once. After that, each coin change refreshes only the cells for the old and new
 * coins' catalogue codes. The fragment registers with the cache model on attach and unregisters on
 * detach.
 */
package app.talrerel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.coinlist.CatalogueSource;
import app.coinlist.CoinTypeGridSource;
import app.coins.Coin;

import com.norsanor.coindetect.MainApp;
import com.norsanor.coindetect.R;
import com.norsanor.coindetect.view.MatrixView;

public class CommemorativeMatrixFragment
		extends BaseFragment
		implements
		CoinChangeListener
{
	/**
	 * Set after the first full refresh so later visibility changes do not redraw the whole matrix.
	 */
	private boolean initialized = false;

	private MatrixView matrixView;
	private CatalogueSource adapter;

	private void setupViews()
	{
		findMatrixView();
		createAdapter();
	}

	private void findMatrixView()
	{
		matrixView = getView().findViewById(R.id.commemorative_matrixview);
	}

	private void createAdapter()
	{
		adapter = createSource();
		matrixView.setAdapter(adapter);
	}

	/**
	 * Subclasses can override this to feed the matrix from a different source.
	 */
	protected CatalogueSource createSource()
	{
		return new CoinTypeGridSource(getContext());
	}

	private void highlightCoin(Coin c)
	{
		// Changes that arrive before onActivityCreated has set up the views are skipped.
		if (null != matrixView && null != adapter) {
			String code = c.getCatalogueCode();
			int[] cell = adapter.findPositions(code);
			// null means the catalogue code has no cell; otherwise it holds the two indices for
			// refreshCell.
			if (cell != null) {
				matrixView.refreshCell(cell[0], cell[1]);
			}
		}
	}


	/**** CALLBACKS ****/

	@Override
	public void onUserVisible()
	{
		super.onUserVisible();

		// Only the first visible call does a full refresh; after that, single cells are updated
		// through highlightCoin.
		if (!initialized) {
			matrixView.refresh();
			initialized = true;
		}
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
		return inflater.inflate(R.layout.fragment_commemorative_coins_matrix, container, false);
	}


	@Override
	public void onCoinsChanged(Coin was, Coin is)
	{
		// Both states are refreshed: if an edit moves a coin from one catalogue code to another,
		// the cell it left and the cell it joined are both redrawn.
		if (null != was) highlightCoin(was);
		if (null != is) highlightCoin(is);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		MainApp.get(getContext()).getModelRegistry().getCacheModel().removeListener(this);
	}
}
