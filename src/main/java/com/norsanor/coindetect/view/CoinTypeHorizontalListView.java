/*
 * Horizontal strip of coin listings in which one catalogue number is marked as selected. Every
 * change rebuilds all rows: setItems and a tap on a row both call refreshItems. That method
 * inflates one row per listing, with the country name, the denomination label and a DP96 title
 * image loaded asynchronously from the coin type model. It highlights the row whose catalogue
 * number equals selectedCode.
 */
package com.norsanor.coindetect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.coin2.BitmapCallback;
import app.coin2.CountryNames;
import app.coin2.ThemeColors;
import app.coins.CoinListing;
import app.coins.ImageTag;
import coins.model.CoinTypeModel;

import com.norsanor.coindetect.MainApp;
import com.norsanor.coindetect.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of coin types, with a selected item
 */

public class CoinTypeHorizontalListView extends FrameLayout {

    private ViewGroup contentLayout;

    /**
     * Starts empty, so the refreshItems call in init adds no rows. setItems stores the caller's
     * list reference here.
     */
    private List<CoinListing> items = new ArrayList<>();

    private String selectedCode;

    public CoinTypeHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_coin_type_horizontal_list, this);
        findContentLayout();
        refreshItems();
    }

    private void findContentLayout() {
        contentLayout = findViewById(R.id.coin_type_horizontal_list_content_layout);
    }

    private void refreshItems() {
        contentLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The model is fetched only outside edit mode; in edit mode it stays null.
        CoinTypeModel model = null;
        if (!isInEditMode()) {
            MainApp app = (MainApp) getContext().getApplicationContext();
            model = app.getModelRegistry().getCoinTypeModel();
        }

        for (final CoinListing listing : items) {
            View listItem = inflater.inflate(R.layout.layout_coin_type_horizontal_list_item, this, false);
            listItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap makes this row the selection and rebuilds every row, which moves the
                    // highlight and requests every title image again.
                    selectedCode = listing.getCatalogNumber();
                    refreshItems();
                }
            });

            TextView countryNameTextView = listItem.findViewById(R.id.coin_type_horizontal_list_country_textview);
            TextView nominalTextView = listItem.findViewById(R.id.coin_type_horizontal_list_nominal_textview);

            final ImageView titleImageView = listItem.findViewById(R.id.coin_type_horizontal_list_title_imageview);

            // Set data
            String countryName = CountryNames.getCountryName(getContext(), listing.getCountry());
            countryNameTextView.setText(countryName);
            // The NOT_EUR listing has no denomination.
            nominalTextView.setText(listing.getDenomination() != null ? listing.getDenomination().getLabel() : null);


            // Set the title image once it is available
            model.loadImage(listing.getCatalogNumber(), ImageTag.DP96, new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    titleImageView.setImageBitmap(bitmap);
                }
            });

            // Set background color
            if (listing.getCatalogNumber().equals(selectedCode)) {
                listItem.setBackgroundColor(ThemeColors.getFallbackColor(getContext()));
            } else {
                listItem.setBackgroundColor(Color.TRANSPARENT);
            }

            contentLayout.addView(listItem);
        }
    }

    public void setItems(List<CoinListing> items, String selectedCatalogueCode) {
        this.items = items;
        this.selectedCode = selectedCatalogueCode;
        refreshItems();
    }

    /**
     * Returns the code last set by setItems or by a tap, which need not belong to the current
     * items.
     */
    public String getSelectedCatalogueCode() {
        return this.selectedCode;
    }
}
