/*
 * Shows every country from Country.getAllCountries in a spinner and reports the user's pick
 * through a PlaceSelectListener. The countries list and the spinner's adapter are filled in the
 * same loop, so a spinner position is also an index into countries. The selection callback,
 * getCountry and setCountry all rely on that to translate between positions and Country values.
 * init runs from the constructor: it inflates the layout, builds the adapter, installs the
 * selection listener and finally selects Country.LV.
 */
package com.norsanor.coindetect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import app.coin2.CountryNames;

import com.norsanor.coindetect.R;

import app.ui.PlaceSelectListener;

import java.util.ArrayList;
import java.util.List;

import app.coins.Country;

public class CountrySpinnerView extends FrameLayout
{
    /**
     * Kept parallel to the adapter entries: element i is the country whose name is shown at
     * spinner position i.
     */
    private List<Country> countries = new ArrayList<>();
    // -------------------------------------------------------------------------
    // GUI references
    // -------------------------------------------------------------------------
    private Spinner spinner;
    // -------------------------------------------------------------------------
    // UI state
    // -------------------------------------------------------------------------
    private PlaceSelectListener countryChoiceListener;

    // =========================================================================
    // Initialization
    // =========================================================================
    public CountrySpinnerView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        init();
    }
    
    private void init()
    {
        // -------------------------------------------------------------------------
        // Initialize GUI references
        // -------------------------------------------------------------------------
        inflate( getContext(), R.layout.layout_country_spinner, this );
        spinner  = findViewById( R.id.spinner );
        
        // -------------------------------------------------------------------------
        // Initialize Spinner adapter
        // -------------------------------------------------------------------------
        ArrayAdapter<String> adapter = new ArrayAdapter<>( getContext(), R.layout.layout_country_spinner_item );
        for ( Country country : Country.getAllCountries() )
        {
            countries.add( country );
            // The displayed text is a localized name from CountryNames, so countries are never
            // found by their names, only by their positions.
            adapter.add( CountryNames.getCountryName( getContext(), country ) );
        }
        
        spinner.setAdapter( adapter );
        
        // -------------------------------------------------------------------------
        // Listen for country change
        // -------------------------------------------------------------------------
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected( AdapterView<?> adapterView, View view, int position, long id )
                    {
                        // No listener exists while init runs, so anything selected before
                        // setCountryChoiceListener is called is not reported through it.
                        if ( countryChoiceListener != null )
                            countryChoiceListener.onSelect( countries.get( position ) );
                    }
    
                    @Override
                    public void onNothingSelected( AdapterView<?> adapterView )
                    {
        
                    }
                }
        );
        
        // -------------------------------------------------------------------------
        // Initial state
        // -------------------------------------------------------------------------
        setCountry( Country.LV );
    }
    
    // =========================================================================
    // Getters/setters
    // =========================================================================
    public Country getCountry()
    {
        // Maps the spinner's current position back through the parallel list; this expects a
        // selection to exist, because a position outside the list makes get throw.
        return countries.get( spinner.getSelectedItemPosition() );
    }
    
    /**
     * Change selected country
     * @param country Country to set
     */
    public void setCountry( Country country )
    {
        // indexOf finds the country by equality; a country missing from the list yields -1, and
        // that is the value passed to setSelection.
        spinner.setSelection( countries.indexOf( country ) );
    }
    
    /**
     * Set country selection listener.
     * @param listener Callback interface implementation
     */
    public void setCountryChoiceListener( PlaceSelectListener listener )
    {
        countryChoiceListener = listener;
    }
}
