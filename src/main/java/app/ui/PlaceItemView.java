/*
 * Shows one CoinType as its description, with a country flag when it has a country. The flag image
 * is resolved from the country, and the image view is hidden (GONE) when there is no country.
 */
package app.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.coin2.CountryFlagResolver;
import app.coins.CoinType;

import com.norsanor.coindetect.R;

public class PlaceItemView extends FrameLayout {

    public PlaceItemView(Context context) {
        super(context);
        initViews();
    }

    private TextView nameView;
    private ImageView flagView;

    private void initViews() {
        PlaceItemView.inflate(getContext(), R.layout.layout_diary_list_place_item, this);
        nameView = findViewById(R.id.place_name_textview);
        flagView = findViewById(R.id.place_country_flag_imageview);
    }

    /**
     * Visibility is set in both branches, so reusing the view never keeps the flag of a previous
     * place.
     */
    public void setPlace(CoinType place) {
        nameView.setText(place.getDescription());
        if (place.getCountry() != null) {
            int flagId = CountryFlagResolver.getCountryFlagId(getContext(), place.getCountry());
            flagView.setImageResource(flagId);
            flagView.setVisibility(VISIBLE);
        } else {
            flagView.setVisibility(GONE);
        }
    }

}
