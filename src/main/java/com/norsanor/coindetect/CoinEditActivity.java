/*
 * Loads a coin from a detection result with the app's captured image, or from the cache by key,
 * and binds it to the screen. The catalogue supplies the candidate types and the chosen type's
 * picture, country, nominal and translated note. readFields copies the list choice and the note
 * into the coin, and save and share both run it first so they use what is on screen.
 */
package com.norsanor.coindetect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.coin2.CoinBannerRenderer;
import app.coin2.CoinLookup;
import app.coin2.CountryNames;
import app.coin2.LocaleHelper;
import app.coins.Coin;
import app.coins.CoinListing;
import app.coins.CoinType;
import app.coins.Country;
import app.coins.ImageTag;
import app.coins.PrintResolution;
import coins.model.CacheModel;
import coins.model.CoinTypeModel;
import com.norsanor.coindetect.view.CoinTypeBasicInfoView;
import com.norsanor.coindetect.view.CoinTypeHorizontalListView;
import com.norsanor.coindetect.view.CountrySpinnerView;
import detection.DetectionResult;

/**
 * Reviews a coin: a new one from detection (extra "detection_result", with the captured image) or
 * a saved one (extra "coin_pk"). The user picks its coin type among those of its category, its
 * place and a note, and saves; a saved coin can also be deleted or shared.
 */
public class CoinEditActivity extends BaseActivity {
    private Coin coin;
    private Bitmap image;
    /**
     * True only for a coin from detection; it picks insert over update on save and hides the
     * delete button.
     */
    private boolean isNew;
    private CoinTypeBasicInfoView basicInfoView;
    private CoinTypeHorizontalListView typeListView;
    private EditText noteEditText;

    private CacheModel getCacheModel() {
        return MainApp.get(this).getModelRegistry().getCacheModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_edit);
        DetectionResult result = (DetectionResult) getIntent().getSerializableExtra("detection_result");
        if (result != null) {
            isNew = true;
            // The captured image is handed over through the application object rather than the
            // intent, so this reads whatever was stored there last.
            image = MainApp.get(this).getCapturedImage();
            coin = new Coin();
            coin.setCode(result.getCode());
            coin.setCategory(result.getCategory());
            coin.setCertainty(result.getCertainty());
            coin.setDate(new Date());
        } else {
            // Without either extra the key falls back to -1, and both the lookup and the image
            // load run with that key.
            long pk = getIntent().getLongExtra("coin_pk", -1);
            coin = getCacheModel().findById(pk);
            image = getCacheModel().loadBitmap(pk, PrintResolution.LARGE);
        }
        bindViews();
    }

    private void bindViews() {
        ((ImageView) findViewById(R.id.coin_imageview)).setImageBitmap(image);
        CoinTypeModel catalogue = MainApp.get(this).getModelRegistry().getCoinTypeModel();
        List<CoinListing> types = catalogue.findAllByCategory(coin.getCategory());
        CoinListing saved = catalogue.findByName(coin.getCatalogueCode());
        // When the category lists no types but the saved code still names one, the list holds just
        // that one, so it can still be shown and kept on save.
        if (types.isEmpty() && saved != null) {
            types = new ArrayList<>();
            types.add(saved);
        }
        // The saved type wins, then the first of the category, else none; for example, saved null
        // and types [A, B] shows A.
        CoinListing shown = saved != null ? saved : (types.isEmpty() ? null : types.get(0));

        basicInfoView = findViewById(R.id.coin_basic_info_view);
        basicInfoView.setCertainty(coin.getCertainty());
        // The place is the coin's CoinType: its name the id, its description the place's name.
        CountrySpinnerView placeSpinner = findViewById(R.id.place_spinner_view);
        if (coin.getType() != null) {
            basicInfoView.setPlace(coin.getType().getDescription(), coin.getType().getCountry());
            if (coin.getType().getCountry() != null) placeSpinner.setCountry(coin.getType().getCountry());
        } else {
            basicInfoView.setPlace(null, null);
        }
        placeSpinner.setCountryChoiceListener(this::setPlace);
        // More info pages through the coin's category, starting at the chosen type.
        basicInfoView.setMoreInfoOnClickListener(v -> startActivity(new Intent(this, CoinTypePagerActivity.class)
                .putExtra("coin_type_category", coin.getCategory())
                .putExtra("coin_type_catalogue_code", typeListView.getSelectedCatalogueCode())));
        // The More info listener above reads typeListView only when clicked, so it sees the field
        // assigned below; with no shown type the header keeps only certainty and place.
        if (shown != null) {
            catalogue.loadImage(shown.getCatalogNumber(), ImageTag.DP96, basicInfoView::setTitleBitmap);
            basicInfoView.setCountry(shown.getCountry());
            basicInfoView.setNominalFromType(shown.isCommemorative(), shown.getDenomination());
            // Only commemorative types show a year; for regular ones the year is cleared with
            // null.
            basicInfoView.setYear(shown.isCommemorative() ? shown.getYear() : null);
            CoinLookup translations = catalogue.getTranslations();
            // The translations are switched to the resources' locale before the note is looked up;
            // a note with no form in that language is shown as it is.
            translations.setLocale(LocaleHelper.getLocale(this));
            basicInfoView.setShortDescription(translations.getDescription(shown.getNote()));
        }
        typeListView = findViewById(R.id.coin_type_list_view);
        // The preselected code is the shown type's catalogue number, or null when there is none.
        typeListView.setItems(types, shown == null ? null : shown.getCatalogNumber());

        noteEditText = findViewById(R.id.note_edittext);
        noteEditText.setText(coin.getNote());
        findViewById(R.id.save_button).setOnClickListener(v -> save());
        View deleteButton = findViewById(R.id.delete_button);
        // A new coin has no stored row yet, so only saved coins offer delete.
        deleteButton.setVisibility(isNew ? View.GONE : View.VISIBLE);
        deleteButton.setOnClickListener(v -> delete());
        findViewById(R.id.share_button).setOnClickListener(v -> share());
    }

    private void setPlace(Country country) {
        CoinType place = new CoinType();
        place.setName(country.toString());
        place.setDescription(CountryNames.getCountryName(this, country));
        place.setCountry(country);
        coin.setType(place);
        basicInfoView.setPlace(place.getDescription(), country);
    }

    private void readFields() {
        coin.setCatalogueCode(typeListView.getSelectedCatalogueCode());
        coin.setNote(noteEditText.getText().toString());
    }

    public void save() {
        readFields();
        if (isNew) {
            // Only a new coin stores the image with it; an update writes the coin alone.
            getCacheModel().insert(coin, image);
            logEvent("coin_saved");
        } else {
            getCacheModel().update(coin);
        }
        setResult(RESULT_OK);
        finish();
    }

    public void delete() {
        getCacheModel().delete(coin.getSerial());
        setResult(RESULT_OK);
        finish();
    }

    public void share() {
        readFields();
        try {
            // One timestamp is passed to both saveBitmap and getShareUri, so the shared uri is
            // derived from the same value the rendered banner was saved under.
            long timestamp = System.currentTimeMillis();
            saveBitmap(new CoinBannerRenderer(this, image, coin).render(), timestamp);
            Uri uri = getShareUri(timestamp);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, getContentResolver().getType(uri));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, getText(R.string.share)));
        } catch (Exception e) {
            Toast.makeText(this, "Error sharing image: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
