/*
 * Hosts a Google MapView and draws country shapes on it from GeoJSON raw resources. Loading starts
 * in setReadyListener, which requests the map asynchronously; onMapReady stores the map, frames
 * the camera on a fixed box and fires the listener. After that, setCountryHighlight fills
 * countries with red whose opacity follows a level, caching one layer per country, while
 * setActiveCountry keeps at most one separate layer outlined in thick black. Both build layers on
 * the stored map, so they belong after the ready callback.
 */
package com.norsanor.coindetect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.core.graphics.ColorUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.norsanor.coindetect.R;

import app.ui.ActionListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle;

import org.json.JSONException;

import app.coin2.CountryRawResolver;
import app.coins.Country;


public class EUMapView extends FrameLayout implements OnMapReadyCallback
{
    // -------------------------------------------------------------------------
    // GUI references
    // -------------------------------------------------------------------------
    private MapView mapView;
    // -------------------------------------------------------------------------
    // Google Map references
    // -------------------------------------------------------------------------
    private GoogleMap googleMap;
    /**
     * The outlined layer from setActiveCountry, kept apart from the highlight cache so that
     * replacing it never touches fill layers.
     */
    private GeoJsonLayer activeLayer;
    /**
     * One parsed GeoJSON layer per highlighted country, reused on later calls so each resource is
     * parsed once.
     */
    private Map<Country, GeoJsonLayer> layersByCountry = new HashMap<>();
    // -------------------------------------------------------------------------
    // UI state
    // -------------------------------------------------------------------------
    private ActionListener readyListener;
    
    // =========================================================================
    // Initialization
    // =========================================================================
    public EUMapView( Context context, AttributeSet attributeSet )
    {
        super( context, attributeSet );
        init();
    }
    
    private void init()
    {
        // -------------------------------------------------------------------------
        // Initialize GUI references
        // -------------------------------------------------------------------------
        inflate( getContext(), R.layout.layout_eu_map, this );
        mapView = findViewById( R.id.map_view );
        // MapView expects its owner to forward lifecycle calls; onCreate gets no saved state here,
        // and onResume follows in onMapReady.
        mapView.onCreate( null );
    }
    
    // =========================================================================
    // Google Map callbacks
    // =========================================================================
    @Override
    public void onMapReady( GoogleMap googleMap )
    {
        Log.d( "EUMapView", "Google Map ready" );
        this.googleMap = googleMap;
        // LatLngBounds takes the southwest corner, then the northeast corner; padding 0 fits that
        // box to the view's edges.
        googleMap.moveCamera( CameraUpdateFactory.newLatLngBounds( new LatLngBounds( new LatLng( 35.603719, -13.263749 ), new LatLng( 70.289117, 31.503404 ) ), 0 ) );
        mapView.onResume();
        
        if ( readyListener != null )
            readyListener.onAction();
    }
    
    // =========================================================================
    // Getters/setters
    // =========================================================================
    /**
     * Set map ready listener and start loading the map.
     * @param listener Callback interface implementation
     */
    public void setReadyListener( ActionListener listener )
    {
        readyListener = listener;
        // Passing this makes onMapReady the callback; until this method is called, googleMap stays
        // null.
        mapView.getMapAsync( this );
    }
    
    /**
     * Highlight a given country on map.
     *
     * @param country Country to highlight
     * @param highlightLevel Highlight intensity
     */
    public void setCountryHighlight( Country country, float highlightLevel )
    {
        try
        {
            // Get data resource id
            int geoJsonResId = CountryRawResolver.getRawResourceId( getContext(), country );
            // 0 is not a valid resource id, so the country is skipped and the map is left
            // unchanged.
            if ( geoJsonResId == 0 )
                return;
            
            GeoJsonLayer countryLayer = layersByCountry.get( country );
            if ( countryLayer == null )
            {
                countryLayer = new GeoJsonLayer( googleMap, geoJsonResId, getContext() );
                layersByCountry.put( country, countryLayer );
            }
            else
                countryLayer.removeLayerFromMap();
            
            GeoJsonPolygonStyle defaultPolygonStyle = countryLayer.getDefaultPolygonStyle();
            // Alpha is 64 plus 128 times the level: 0 gives 64, 0.5 gives 128 and 1 gives 192.
            // ColorUtils rejects alpha outside 0 to 255, and this expression stays inside that
            // range for levels from 0 to 1.
            defaultPolygonStyle.setFillColor( ColorUtils.setAlphaComponent( 0xffff0000, (int)(128 * highlightLevel) + 64 ) );
            // Stroke color 0 is fully transparent, so highlighted countries show their fill with
            // no visible border.
            defaultPolygonStyle.setStrokeColor( 0 );
            defaultPolygonStyle.setStrokeWidth( 1.0f );
            
            countryLayer.addLayerToMap();
        }
        catch ( IOException | JSONException e )
        {
            Log.e( "EUMapView", "GeoJsonLayer error", e );
        }
    }
    
    /**
     * Remove previous country highlight and highlight a given country on map.
     *
     * @param country Country to highlight
     */
    public void setActiveCountry( Country country )
    {
        try
        {
            if ( activeLayer != null )
            {
                // The previous outline is removed first, so it disappears even when the new
                // country has no resource.
                activeLayer.removeLayerFromMap();
                activeLayer = null;
            }
            
            // Get data resource id
            int geoJsonResId = CountryRawResolver.getRawResourceId( getContext(), country );
            if ( geoJsonResId == 0 )
                return;
    
            // Unlike the highlight cache, a fresh layer is parsed on every call.
            activeLayer = new GeoJsonLayer( googleMap, geoJsonResId, getContext() );
            
            GeoJsonPolygonStyle defaultPolygonStyle = activeLayer.getDefaultPolygonStyle();
            defaultPolygonStyle.setStrokeColor( 0xFF000000 );
            defaultPolygonStyle.setStrokeWidth( 5.0f );

            activeLayer.addLayerToMap();
        }
        catch ( IOException | JSONException e )
        {
            Log.e( "EUMapView", "GeoJsonLayer error", e );
        }
    }
}
