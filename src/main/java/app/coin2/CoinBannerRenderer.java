/*
 * Draws two translucent bands with white bold text over a copy of a coin photo. The top band holds
 * the app name on the left and the country and denominations on the right. The bottom band holds
 * the listing's note. render must come before any drawing step because it creates the canvas and
 * sets bitmapWidth, bitmapHeight and bottom, which every size getter reads; before that, getWidth
 * returns 0. Text size, padding and band height all scale from the bitmap width.
 */
package app.coin2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import app.coins.Coin;
import app.coins.CoinListing;
import app.coins.Country;
import app.coins.Denomination;
import coins.model.CoinTypeModel;
import coins.model.ModelRegistry;

import com.norsanor.coindetect.MainApp;
import com.norsanor.coindetect.R;

import helpers.NominalFormatter;

import java.util.Set;

/**
 * drawTitleBand paints the band at the top of the image (y 0..band) with the app name and
 * details. drawNoteBand paints the band at the bottom with the coin note.
 */
public class CoinBannerRenderer {

    private Context context;
    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private Canvas canvas;
    private Coin coin;
    /**
     * The y coordinate of the note band's lower edge; render sets it to the bitmap height.
     */
    private int bottom;
    private ModelRegistry modelRegistry;

    public CoinBannerRenderer(Context context, Bitmap bitmap, Coin coin) {
        this.context = context;
        this.bitmap = bitmap;
        this.coin = coin;
        this.modelRegistry = MainApp.get(context).getModelRegistry();
    }


    private void drawNoteBand() {
        String coinLabel = getCoinLabel();

        // An empty label skips the band's background as well as its text. The label is empty when
        // the listing is missing or has no country.
        if (coinLabel.length() > 0) {
            getCanvas().drawRect(0, getNoteBandTop(), getWidth(), getBottom(), createBandPaint());

            String label = getContext().getString(R.string.app_name);
            int x = getPadding();
            // This baseline centres the text vertically: band top, plus half the spare height,
            // plus the text height. The height is measured from the app name, not from the note.
            int y = getNoteBandTop() +
                    (getBandHeight() - measureTextHeight(label)) / 2 +
                    measureTextHeight(label);
            int maxWidth = getWidth() - getPadding() * 2;

            // The note is cut with an ellipsis at the end so it fits the width minus padding on
            // both sides.
            String text = TextUtils.ellipsize(coinLabel, createTextPaint(), maxWidth, TextUtils.TruncateAt.END).toString();
            getCanvas().drawText(text, x, y, createTextPaint());
        }
    }

    private int getNoteBandTop() {
        return getBottom() - getBandHeight();
    }

    private void drawTitleBand() {
        getCanvas().drawRect(0, 0, getWidth(), getBandHeight(), createBandPaint());

        String label = getContext().getString(R.string.app_name);
        int x = getPadding();
        // Worked example at width 1024: text size 30, padding 12, band height 54. If the name
        // measures 22 high, the baseline is (54 - 22) / 2 + 22 = 38.
        int y = (getBandHeight() - measureTitleTextHeight(label)) / 2 +
                measureTitleTextHeight(label);

        getCanvas().drawText(label, x, y, createTitlePaint());

        String text = getDetailsText();
        // The details get only what remains after the app name plus three spaces, so the
        // right-aligned text cannot run into the name.
        int maxWidth = getWidth() - getPadding() * 2 - measureTitleTextWidth(label + "   ");
        text = TextUtils.ellipsize(text, createTitlePaint(), maxWidth, TextUtils.TruncateAt.END).toString();

        // Right-aligned: the text starts at its measured width left of the right padding edge.
        x = getWidth() - getPadding() - measureTitleTextWidth(text);
        getCanvas().drawText(text, x, y, createTitlePaint());
    }

    private Canvas getCanvas() {
        return canvas;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Returns "" unless both the listing and the country are found. Commemorative listings get
     * their year appended in parentheses.
     */
    private String getDetailsText() {
        CoinTypeModel coinTypes = modelRegistry.getCoinTypeModel();
        CoinListing listing = coinTypes.findCoinType(coin.getCategory(), coin.getCatalogueCode());
        Set<Denomination> denominations = coinTypes.getTypesFor(coin.getCategory(), coin.getCatalogueCode());
        Country country = coinTypes.findCategory(coin.getCategory(), coin.getCatalogueCode());

        if (listing != null && country != null) {
            String countryName = CountryNames.getCountryName(getContext(), country);

            if (listing.isCommemorative()) {
                countryName += " (" + listing.getYear() + ")";
            }

            String coinNames = NominalFormatter.formatNominals(getContext(), denominations);
            // This gives "country / denominations", or just the country when the formatted
            // denominations are empty.
            return coinNames.length() > 0 ? countryName + " / " + coinNames : countryName;
        }

        return "";
    }

    private String getCoinLabel() {
        CoinTypeModel coinTypes = modelRegistry.getCoinTypeModel();
        CoinListing listing = coinTypes.findCoinType(coin.getCategory(), coin.getCatalogueCode());

        if (listing != null && listing.hasCountry()) {
            return listing.getNote();
        }

        return "";
    }

    private int measureTextHeight(String text) {
        TextPaint paint = createTextPaint();
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    private TextPaint createTextPaint() {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(getTextSize());
        return paint;
    }

    private Paint createBandPaint() {
        int color = ThemeColors.getPrimaryColor(getContext());
        // Keeps the theme's primary RGB but forces alpha to 150 of 255, so the photo shows through
        // the band.
        color = Color.argb(150, Color.red(color), Color.green(color), Color.blue(color));
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    private int getBandHeight() {
        return getTextSize() + getPadding() * 2;
    }

    private int measureTitleTextHeight(String text) {
        TextPaint paint = createTitlePaint();
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    private TextPaint createTitlePaint() {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(getTextSize());
        return paint;
    }

    private int measureTitleTextWidth(String text) {
        TextPaint paint = createTitlePaint();
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    private int getBottom() {
        return bottom;
    }

    private int getPadding() {
        // Padding is 40% of the text size, and the text size is 3% of the bitmap width, truncated
        // to whole pixels.
        return (int)(getTextSize() * 0.4);
    }

    private int getTextSize() {
        return (int)(getWidth() * 0.03);
    }

    private int getWidth() {
        return bitmapWidth;
    }

    public Bitmap render() {
        // Bitmaps up to 1024 wide keep their size, drawn on a mutable copy. Wider ones are scaled
        // to a 1024x1024 square, which distorts non-square input.
        Bitmap result = bitmap.getWidth() <= 1024 ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : Bitmap.createScaledBitmap(bitmap, 1024, 1024, true);
        bitmapWidth = result.getWidth();
        bitmapHeight = result.getHeight();
        canvas = new Canvas(result);
        bottom = bitmapHeight;
        drawTitleBand();
        drawNoteBand();
        return result;
    }
}
