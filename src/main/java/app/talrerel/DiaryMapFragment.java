/*
 * Shows a country map with a country spinner. Choosing a country in the spinner makes it the map's
 * active country. Once the map calls back through onAction, every country gets a random highlight
 * value. The fragment registers for coin changes on attach and unregisters on detach, but leaves
 * the map unchanged when they arrive.
 */
package app.talrerel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.coins.Coin;
import app.coins.Country;
import app.ui.ActionListener;
import app.ui.PlaceSelectListener;

import com.norsanor.coindetect.MainApp;
import com.norsanor.coindetect.R;
import com.norsanor.coindetect.view.CountrySpinnerView;
import com.norsanor.coindetect.view.EUMapView;

import java.util.Random;

public class DiaryMapFragment
		extends BaseFragment
		implements
		CoinChangeListener,
		ActionListener
{
	private EUMapView mapView;
	private CountrySpinnerView countrySpinner;

	private void setupViews()
	{
		// The spinner's listener reads the mapView field, which setupMap assigns right after.
		setupSpinner();
		setupMap();
	}

	private void setupSpinner()
	{
		countrySpinner = getView().findViewById(R.id.country_spinner_view);
		countrySpinner.setCountryChoiceListener(new PlaceSelectListener() {
			@Override
			public void onSelect(Country c)
			{
				mapView.setActiveCountry(c);
			}
		});
	}

	private void setupMap()
	{
		mapView = getView().findViewById(R.id.eu_map_view);
		// This fragment's onAction is called through the ready listener.
		mapView.setReadyListener(this);
	}

	@Override
	public void onAction()
	{
		// A new Random on each call gives each country a value in [0, 1), and the values differ
		// from call to call.
		Random r = new Random();
		for (Country c : Country.getAllCountries()) {
			mapView.setCountryHighlight(c, r.nextFloat());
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
		return inflater.inflate(R.layout.fragment_diary_map, container, false);
	}


	@Override
	public void onCoinsChanged(Coin was, Coin is)
	{

	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		MainApp.get(getContext()).getModelRegistry().getCacheModel().removeListener(this);
	}
}
