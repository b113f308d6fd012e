/*
 * Card that shows the details of one coin type, with one section per field. Each public setter
 * follows the same rule: a non-null, non-empty value fills its section and makes it visible, while
 * null or empty hides it with GONE. Callers fill only what they have, and clear() hides
 * everything. Some sections build styled text: the short description can end in an underlined,
 * accent-coloured "more info" link that calls the listener from setMoreInfoOnClickListener. The
 * URL opens in a viewer when tapped, and the certainty section maps a 0..1 score to a worded level
 * and a coloured icon.
 */
package com.norsanor.coindetect.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.coin2.CountryFlagResolver;
import app.coin2.CountryNames;
import helpers.NominalFormatter;
import app.coin2.ThemeColors;
import app.coins.Country;
import app.coins.Denomination;
import app.coins.FaceMultiplier;

import com.norsanor.coindetect.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * View that shows basic info about a coin
 */

public class CoinTypeBasicInfoView extends FrameLayout {

    private ViewGroup basicInfoLayout;          // common container layout

    private ImageView titleImageView;           // title image of the coin

    private ViewGroup countryLayout;            // country name and flag

    private TextView countryNameTextView;       // country name
    private ImageView countryFlagImageView;     // country flag

    private TextView nominalTextView;           // face value

    private TextView shortDescriptionTextView;  // short description

    private TextView yearTextView;

    private ViewGroup placeLayout;
    private TextView placeNameTextView;
    private ImageView placeCountryFlagImageView;

    private TextView longDescriptionTextView;   // long description

    private TextView volumeTextView;

    private TextView designersTextView;

    private TextView noteTextView;

    private ViewGroup valueLayout;
    private TextView valueTextView;
    private ImageView value1ImageView;
    private ImageView value2ImageView;
    private ImageView value3ImageView;

    private TextView urlTextView;

    private ViewGroup subImageScrollView;       // shows other images of the type

    private ViewGroup subImageContentLayout;

    private View.OnClickListener moreInfoOnClickListener;

    private ViewGroup certaintyLayout;
    private TextView certaintyTitleTextView;
    private TextView certaintyValueTextView;
    private ImageView certaintyImageView;

    /**
     * Screen density from the display metrics, used to turn the 2 dp gap between sub-images into
     * pixels.
     */
    private float density;

    public CoinTypeBasicInfoView(Context context) {
        super(context);
        initViews();
    }

    public CoinTypeBasicInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both constructors call this, so every view field is set before any setter runs. The three
     * value icons are tinted with the accent colour only here; setValueInterval just toggles their
     * visibility.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_coin_type_basic_info, this);

        density = getResources().getDisplayMetrics().density;

        basicInfoLayout = findViewById(R.id.coin_type_basic_info_layout);
        titleImageView = findViewById(R.id.title_imageview);
        countryLayout = findViewById(R.id.country_layout);
        countryNameTextView = findViewById(R.id.country_name_textview);
        countryFlagImageView = findViewById(R.id.country_flag_imageview);
        nominalTextView = findViewById(R.id.nominal_textview);
        yearTextView = findViewById(R.id.year_textview);
        shortDescriptionTextView = findViewById(R.id.short_description_textview);
        noteTextView = findViewById(R.id.note_textview);
        placeLayout = findViewById(R.id.place_layout);
        placeNameTextView = findViewById(R.id.place_name_textview);
        placeCountryFlagImageView = findViewById(R.id.place_country_flag_imageview);
        longDescriptionTextView = findViewById(R.id.long_description_textview);
        volumeTextView = findViewById(R.id.volume_textview);

        valueLayout = findViewById(R.id.value_layout);
        valueTextView = findViewById(R.id.value_textview);

        int color = ThemeColors.getAccentColor(getContext());

        value1ImageView = findViewById(R.id.value1_imageview);
        value2ImageView = findViewById(R.id.value2_imageview);
        value3ImageView = findViewById(R.id.value3_imageview);

        value1ImageView.setColorFilter(color);
        value2ImageView.setColorFilter(color);
        value3ImageView.setColorFilter(color);

        designersTextView = findViewById(R.id.designers_textview);
        urlTextView = findViewById(R.id.url_textview);
        certaintyLayout = findViewById(R.id.certainty_layout);
        certaintyTitleTextView = findViewById(R.id.certainty_title_textview);
        certaintyValueTextView = findViewById(R.id.certainty_value_textview);
        certaintyImageView = findViewById(R.id.certainty_imageview);
        subImageScrollView = findViewById(R.id.subimage_scrollview);
        subImageContentLayout = findViewById(R.id.subimage_content_layout);
    }

    /**
     * Shared by both nominal setters; an empty string hides the line just like null.
     */
    private void setNominalString(String nominal) {
        if (nominal != null && nominal.length() > 0) {
            nominalTextView.setText(nominal);
            nominalTextView.setVisibility(VISIBLE);
        } else {
            nominalTextView.setVisibility(GONE);
        }
    }

    /**
     * Hides every section and removes the active highlight. Click listeners set through
     * setMoreInfoOnClickListener and setTitleImageOnClickListener are kept. The sub-image views
     * also stay in their layout while it is hidden.
     */
    public void clear() {
        setTitleBitmap(null);
        setCountry(null);
        setNominalString(null);
        setYear(null);
        setShortDescription(null);
        setNote(null);
        setPlace(null, null);
        setLongDescription(null);
        setVolume(null);
        setValueInterval(null);
        setDesigners(null);
        setUrl(null);
        setCertainty((Double)null);
        setActive(false);
        setSubImageBitmaps(null);
    }

    /**
     * For a commemorative coin, the commemorative_coin string, a comma and a space go in front of
     * the formatted nominal. A null denomination hides the nominal line.
     */
    public void setNominalFromType(boolean commemorative, Denomination denomination) {
        if (denomination != null) {
            String nominal = NominalFormatter.formatNominal(getContext(), denomination);
            if (commemorative) {
                nominal = getContext().getString(R.string.commemorative_coin) + ", " + nominal;
            }
            setNominalString(nominal);
        } else {
            setNominalString(null);
        }
    }

    /**
     * Same as setNominalFromType, but NominalFormatter joins a set of denominations into one
     * string. An empty set hides the line just like null.
     */
    public void setNominalFromTypes(boolean commemorative, Set<Denomination> denominations) {
        if (denominations != null && denominations.size() > 0) {
            String nominal = NominalFormatter.formatNominals(getContext(), denominations);
            if (commemorative) {
                nominal = getContext().getString(R.string.commemorative_coin) + ", " + nominal;
            }
            setNominalString(nominal);
        } else {
            setNominalString(null);
        }
    }

    /**
     * Visibility depends only on the place text. A country without a place hides the whole row,
     * while a place without a country shows the name with no flag.
     */
    public void setPlace(String place, Country country) {
        if (place != null && place.length() > 0) {
            placeNameTextView.setText(place);
            if (country != null) {
                int flagId = CountryFlagResolver.getCountryFlagId(getContext(), country);
                placeCountryFlagImageView.setImageResource(flagId);
                placeCountryFlagImageView.setVisibility(View.VISIBLE);
            } else {
                placeCountryFlagImageView.setVisibility(View.GONE);
            }
            placeLayout.setVisibility(View.VISIBLE);
        } else {
            placeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the strip only when there are images. A null or empty list just hides the scroll
     * view and leaves the previous image views in place. When listeners is not null, it is read at
     * the same index as images, so it needs at least as many entries.
     */
    public void setSubImages(List<Bitmap> images, List<View.OnClickListener> listeners) {
        if (images != null && images.size() > 0) {
            subImageContentLayout.removeAllViews();

            for (int i = 0; i < images.size(); i++) {
                Bitmap bitmap = images.get(i);

                ImageView img = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The margin is truncated to whole pixels: a density of 2.625 gives 5.25, so 5 px.
                int margin = (int) (2 * density);
                layoutParams.rightMargin = margin;
                img.setLayoutParams(layoutParams);
                img.setImageBitmap(bitmap);

                if (listeners != null)
                    img.setOnClickListener(listeners.get(i));

                subImageContentLayout.addView(img);
            }

            subImageScrollView.setVisibility(View.VISIBLE);
        } else {
            subImageScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the card as the active one with a light grey background. Inactive is transparent, so
     * the parent's background shows through.
     */
    public void setActive(boolean active) {
        int color = active ? Color.LTGRAY : Color.TRANSPARENT;
        basicInfoLayout.setBackgroundColor(color);
    }

    /**
     * Picks a level from fixed bands: below 0.25 is very low and below 0.5 is low, both red; below
     * 0.8 is medium, in yellow; below 0.95 is high, and anything else is very high, both green.
     * For example, 0.87 reads as high with a green icon. Tapping the text or the icon shows the
     * exact score: 0.8734 becomes 87.34, shown as "87.3%".
     */
    public void setCertainty(final Double certainty) {
        if (certainty != null) {
            double value = certainty.doubleValue();
            final String color;
            final int resId;
            if (value < 0.25) {
                resId = R.string.detection_certainty_very_low;
                color = "#F44336";
            } else if (value < 0.5) {
                resId = R.string.detection_certainty_low;
                color = "#F44336";
            } else if (value < 0.8) {
                resId = R.string.detection_certainty_medium;
                color = "#FFEB3B";
            } else if (value < 0.95) {
                resId = R.string.detection_certainty_high;
                color = "#4CAF50";
            } else {
                resId = R.string.detection_certainty_very_high;
                color = "#4CAF50";
            }
            int colorId = Color.parseColor(color);
            String certaintyText = getContext().getString(resId);
            certaintyValueTextView.setText(certaintyText);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DecimalFormat format = new DecimalFormat("#0.0");
                    String text = getContext().getString(R.string.detection_certainty_) + " " + format.format(certainty * 100) + "%";
                    Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                }
            };

            certaintyValueTextView.setOnClickListener(listener);
            certaintyImageView.setOnClickListener(listener);
            certaintyImageView.setColorFilter(colorId);
            certaintyLayout.setVisibility(VISIBLE);
        } else {
            certaintyLayout.setVisibility(GONE);
        }
    }

    /**
     * Shows the localised country name with its flag, taking the flag resource from
     * CountryFlagResolver just as the place row does.
     */
    public void setCountry(Country country) {
        if (country != null) {
            String countryName = CountryNames.getCountryName(getContext(), country);
            countryNameTextView.setText(countryName);

            int flagId = CountryFlagResolver.getCountryFlagId(getContext(), country);
            countryFlagImageView.setImageResource(flagId);

            countryLayout.setVisibility(VISIBLE);
        } else {
            countryLayout.setVisibility(GONE);
        }
    }

    /**
     * Prefixes the designers string resource and a colon to the given names.
     */
    public void setDesigners(String designers) {
        if (designers != null && designers.length() > 0) {
            String text = getContext().getString(R.string.designers) + ": " + designers;
            designersTextView.setText(text);
            designersTextView.setVisibility(View.VISIBLE);
        } else {
            designersTextView.setVisibility(View.GONE);
        }
    }

    public void setLongDescription(String description) {
        if (description != null && description.length() > 0) {
            longDescriptionTextView.setText(description);
            longDescriptionTextView.setVisibility(View.VISIBLE);
        } else {
            longDescriptionTextView.setVisibility(View.GONE);
        }
    }

    /**
     * setShortDescription checks this field when it builds the text, so it must be set first for
     * the link to appear. The link reads the field again on each tap, so a later replacement is
     * the one that gets called.
     */
    public void setMoreInfoOnClickListener(View.OnClickListener listener) {
        this.moreInfoOnClickListener = listener;
    }

    public void setNote(String note) {
        if (note != null && note.length() > 0) {
            noteTextView.setText(note);
            noteTextView.setVisibility(VISIBLE);
        } else {
            noteTextView.setVisibility(GONE);
        }
    }

    /**
     * The styled range covers only the appended more_info text after the single space. For
     * example, "Bronze coin" with "More" gives "Bronze coin More" of length 16, so start is 12 and
     * end is 16. LinkMovementMethod is needed for the ClickableSpan to receive taps.
     */
    public void setShortDescription(String description) {
        if (description != null && description.length() > 0) {
            if (this.moreInfoOnClickListener != null) {
                // Append the "more info" link to the text
                String moreInfoText = getContext().getString(R.string.more_info);

                String fullDescription = description + " " + moreInfoText;
                SpannableString descriptionToAppend = new SpannableString(fullDescription);

                int start = fullDescription.length() - moreInfoText.length();
                int end = fullDescription.length();

                UnderlineSpan underlineSpan = new UnderlineSpan();
                descriptionToAppend.setSpan(underlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Change color
                int color = ThemeColors.getAccentColor(getContext());
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                descriptionToAppend.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Add click action
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        moreInfoOnClickListener.onClick(widget);
                    }
                };
                descriptionToAppend.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                shortDescriptionTextView.setText(descriptionToAppend);
                shortDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                shortDescriptionTextView.setText(description);
            }
            shortDescriptionTextView.setVisibility(VISIBLE);
        } else {
            shortDescriptionTextView.setVisibility(GONE);
        }
    }

    /**
     * Shows the images without any click handlers.
     */
    public void setSubImageBitmaps(List<Bitmap> subImages) {
        setSubImages(subImages, null);
    }

    public void setTitleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            titleImageView.setImageBitmap(bitmap);
            titleImageView.setVisibility(VISIBLE);
        } else {
            titleImageView.setVisibility(GONE);
        }
    }

    public void setTitleImageOnClickListener(View.OnClickListener listener) {
        this.titleImageView.setOnClickListener(listener);
    }

    /**
     * Underlines and colours the whole URL. The tap is handled by a listener on the TextView
     * itself, so any tap on it opens the parsed URL with an ACTION_VIEW intent.
     */
    public void setUrl(final String url) {
        if (url != null && url.length() > 0) {
            SpannableString spannableString = new SpannableString(url);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            spannableString.setSpan(underlineSpan, 0, url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int color = ThemeColors.getAccentColor(getContext());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, 0, url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            urlTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("CoinTypeBasicInfoView", "URLEVENT CLICK");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                }
            });

            urlTextView.setText(spannableString);
            urlTextView.setVisibility(VISIBLE);
        } else {
            urlTextView.setVisibility(GONE);
        }
    }

    /**
     * The level decides how many of the three value icons show, at most three. Level 2 shows the
     * first two and hides the third. A level of 0 or less hides all three while the label still
     * shows.
     */
    public void setValueInterval(FaceMultiplier valueInterval) {
        if (valueInterval != null) {
            String label = getContext().getString(R.string.value) + ": " + valueInterval.getLabel() + " " + getContext().getString(R.string.of_nominal_value);
            valueTextView.setText(label);

            int level = valueInterval.getLevel();
            value1ImageView.setVisibility(level >= 1 ? View.VISIBLE : View.GONE);
            value2ImageView.setVisibility(level >= 2 ? View.VISIBLE : View.GONE);
            value3ImageView.setVisibility(level >= 3 ? View.VISIBLE : View.GONE);

            valueLayout.setVisibility(VISIBLE);
        } else {
            valueLayout.setVisibility(GONE);
        }
    }

    /**
     * Formats with grouping for the resources' configured locale: 1500000 becomes "1,500,000" in
     * English and "1.500.000" in German.
     */
    public void setVolume(Integer volume) {
        if (volume != null) {
            Locale locale = getContext().getResources().getConfiguration().locale;
            String volumeString = NumberFormat.getNumberInstance(locale).format(volume);
            volumeTextView.setText(getContext().getString(R.string.issue_volume) + ": " + volumeString);
            volumeTextView.setVisibility(View.VISIBLE);
        } else {
            volumeTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The year is joined as a plain integer, so 2002 stays "2002" without the grouping used for
     * the volume.
     */
    public void setYear(Integer year) {
        if (year != null) {
            yearTextView.setText(getContext().getString(R.string.issue_year) + ": " + year);
            yearTextView.setVisibility(VISIBLE);
        } else {
            yearTextView.setVisibility(GONE);
        }
    }
}
