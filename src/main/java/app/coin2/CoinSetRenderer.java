/*
 * Renders a completion chart for a SectionProvider as one bitmap. At the top is a coloured band
 * with the app name and completion percentage, followed by a line of item titles as column
 * headings. Below that, each section gets a row with an icon and subtitle on the left and one cell
 * per item holding coin images. Every dimension derives from the pixel width of one bundled coin
 * drawable, through fields cached lazily with 0 meaning not yet computed and never reset. render
 * sizes the bitmap first and then draws in a fixed order, background first so later layers paint
 * over it.
 */
package app.coin2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.coins.Coin;
import app.coins.CoinListing;
import app.coins.CoinPair;
import app.coins.ImageTag;
import app.coins.PrintResolution;
import coins.model.CategorySectionProvider;
import coins.model.ModelRegistry;
import coins.model.SectionProvider;
import coins.model.YearSectionProvider;

import com.norsanor.coindetect.MainApp;
import com.norsanor.coindetect.R;

import java.util.List;

public class CoinSetRenderer {

    private Canvas canvas;
    private Paint largeTextPaint;
    private Paint smallTextPaint;
    /**
     * The canvas size is cached on first use, so later calls reuse it even if the provider's
     * counts change.
     */
    private int width;
    private int height;
    private int euWidth;
    /**
     * Widest section subtitle measured with the small paint; it sets the width of the left label
     * area.
     */
    private int maxLabelWidth;
    private int euHeight;
    private int cellHeight;
    private int slotWidth;
    private int padding;
    private Context context;
    private SectionProvider coinSet;
    private int coinImageWidth;
    private ModelRegistry modelRegistry;

    public CoinSetRenderer(Context context, SectionProvider coinSet) {
        this.context = context;
        this.modelRegistry = MainApp.get(context).getModelRegistry();
        this.coinSet = coinSet;
    }

    public Bitmap render() {
        // The canvas size is computed here, which fills the cached layout fields before any
        // drawing.
        Bitmap bitmap = Bitmap.createBitmap(getCanvasWidth(), getCanvasHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        drawBackground();
        drawHeader();
        drawColumnTitles();
        drawRowImages();
        drawCells();

        return bitmap;
    }

    private void drawCells() {
        // Rows are sections (x) and columns are items (y), so cell (x, y) lies in row x and column
        // y.
        for (int x = 0; x < getCoinSet().getSectionCount(); x++) {
            for (int y = 0; y < getCoinSet().getItemCount(); y++) {
                drawCell(x, y);
            }
        }
    }

    private void drawRowImages() {
        for (int x = 0; x < getCoinSet().getSectionCount(); x++) {
            drawRowImage(x);
        }
    }

    private void drawCell(int x, int y) {
        List<CoinPair> coins = getCoinSet().getSectionContent(x, y).getCoins();

        for (int i = 0; i < coins.size(); i++) {
            CoinPair coinPair = coins.get(i);
            CoinListing coinType = coinPair.getListing();
            Coin coin = coinPair.getCoin();
            Bitmap image;

            if (coin != null) {
                // Owned coins use their stored image at DP48. Missing ones show the catalogue
                // image at half opacity, which is paint alpha 127.
                image = getModelRegistry().getCacheModel().loadBitmap(coin.getSerial(), PrintResolution.DP48);
            }
            else {
                int resourceId = getModelRegistry().getCoinTypeModel().getImageResourceId(coinType.getCatalogNumber(), ImageTag.DP48);
                image = BitmapFactory.decodeResource(getContext().getResources(), resourceId);
                image = ThemeColors.withAlpha(image, 0.5f);
            }

            // An image larger than the slot in either dimension is scaled to exactly the coin
            // image size. A smaller one keeps its own size and sits at the cell's top-left
            // padding.
            if (image.getWidth() > getCoinImageWidth() || image.getHeight() > getCoinImageHeight()) {
                image = Bitmap.createScaledBitmap(image, getCoinImageWidth(), getCoinImageHeight(), true);
            }

            // Slot i of column y: the column offset centres a group of coins.size() slots, and i
            // moves the image i slots right.
            int dstLeft = getCellX(y, i, coins.size()) + getCellPadding();
            int dstTop = getRowTop(x) + getCellPadding();

            getCanvas().drawBitmap(image, dstLeft, dstTop, null);
        }
    }

    private void drawColumnTitles() {
        // Draws each item title above its column.
        for (int x = 0; x < getCoinSet().getItemCount(); x++) {
            drawColumnTitle(x);
        }
    }

    private void drawRowImage(int x) {
        int rowTop = getRowTop(x);
        String label = getCoinSet().getSectionSubtitle(x);
        int resourceId = getCoinSet().getSectionTitleResId(x);
        Resources resources = getContext().getResources();
        Bitmap icon = BitmapFactory.decodeResource(resources, resourceId);
        // The icon is centred in the label area. Its top centres a block as tall as the EU
        // drawable plus one line of small text, so icon and subtitle together sit in the middle of
        // the row.
        int left = (getContentWidth() - icon.getWidth()) / 2;
        int top = rowTop + (getRowHeight() - getLabelOffset()) / 2;

        getCanvas().drawBitmap(icon, left, top, null);

        left = (getContentWidth() - measureSmallTextWidth(label)) / 2;
        // The subtitle baseline sits one small-text size below the icon's bottom edge.
        top += icon.getHeight() + getSmallTextSize();

        getCanvas().drawText(label, left, top, getSmallTextPaint());
    }

    private boolean isRegularSet() {
        return (getCoinSet() instanceof CategorySectionProvider);
    }

    private boolean isCommemorativeSet() {
        return (getCoinSet() instanceof YearSectionProvider);
    }

    private void drawHeader() {
        String label = getContext().getString(R.string.app_name);
        // The percentage is truncated, not rounded: a ratio of 0.876 prints 87%.
        String value = String.valueOf((int)(getCoinSet().getCompletionRatio() * 100.0)) + "%";

        // The suffix depends only on the provider's class; any other provider shows the bare
        // percentage.
        if (isRegularSet()) {
            value += " " + getContext().getString(R.string.of_regular_coins);
        }

        if (isCommemorativeSet()) {
            value += " " + getContext().getString(R.string.of_commemorative_coins);
        }

        int titleHeight = measureTitleHeight(label);
        int top = getTopBandHeight() - titleHeight;
        // Baseline that centres the title in the band: half the spare height plus the measured
        // text height.
        top = top / 2 + titleHeight;

        getCanvas().drawRect(0, 0, getCanvasWidth(), getTopBandHeight(), createHeaderPaint());
        getCanvas().drawText(label, getHeaderPadding(), top, createTitlePaint());

        // The value is right-aligned against the header padding.
        int x = getCanvasWidth() - getHeaderPadding() - measureTitleWidth(value);
        getCanvas().drawText(value, x, top, createTitlePaint());
    }

    private int measureSmallTextWidth(String label) {
        Rect bounds = new Rect();
        getSmallTextPaint().getTextBounds(label, 0, label.length(), bounds);
        return bounds.width();
    }

    private int measureLargeTextWidth(String label) {
        Rect bounds = new Rect();
        getLargeTextPaint().getTextBounds(label, 0, label.length(), bounds);
        return bounds.width();
    }

    private void drawBackground() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        getCanvas().drawRect(0, 0, getCanvasWidth(), getCanvasHeight(), paint);
    }

    private Canvas getCanvas() {
        return canvas;
    }

    private int measureTitleHeight(String label) {
        Rect bounds = new Rect();
        Paint paint = createTitlePaint();
        paint.getTextBounds(label, 0, label.length(), bounds);
        return bounds.height();
    }

    private int getHeaderHeight() {
        // Height of the column-title line: the large text plus padding above and below.
        return getLargeTextSize() + getLargeTextPadding() * 2;
    }

    private int getLargeTextSize() {
        // Text sizes are fractions of the cell height: large 30%, small 20% and title 40%.
        return (int) (getCellHeight() * 0.3);
    }

    private int getSmallTextSize() {
        return (int) (getCellHeight() * 0.2);
    }

    private int measureTitleWidth(String label) {
        Rect bounds = new Rect();
        Paint paint = createTitlePaint();
        paint.getTextBounds(label, 0, label.length(), bounds);
        return bounds.width();
    }

    private Paint createTitlePaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getTitleTextSize());
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(0xffffffff);
        return paint;
    }

    private int getTitleTextSize() {
        return (int) (getCellHeight() * 0.4);
    }

    private Paint createHeaderPaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.getPrimaryColor(getContext()));
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    private int getTopBandHeight() {
        // Worked example with a 64-pixel coin image: cell height 72, title size 28, header padding
        // 14, band height 56.
        return getTitleTextSize() + getHeaderPadding() * 2;
    }

    private int getContentWidth() {
        // The label area is the wider of the EU drawable and the longest subtitle, plus 5% of that
        // on each side.
        return getMaxContentWidth() + getSidePadding() * 2;
    }

    private int getHeaderPadding() {
        return (int) (getTitleTextSize() * 0.5);
    }

    private int getCanvasHeight() {
        if (height == 0) {
            // With a 64-pixel image: 56 + 37 + sections * 72, so three sections give a height of
            // 309.
            height = getTopBandHeight() + getHeaderHeight() + getCoinSet().getSectionCount() * getCellHeight();
        }

        return height;
    }

    private SectionProvider getCoinSet() {
        return coinSet;
    }

    private int getMaxLabelWidth() {
        // Zero doubles as unset, so if every subtitle measures 0 wide the loop runs again on each
        // call.
        if (maxLabelWidth == 0) {
            for (int x = 0; x < getCoinSet().getSectionCount(); x++) {
                String label = getCoinSet().getSectionSubtitle(x);
                int width = measureSmallTextWidth(label);
                if (width > maxLabelWidth) {
                    maxLabelWidth = width;
                }
            }
        }

        return maxLabelWidth;
    }

    private ModelRegistry getModelRegistry() {
        return modelRegistry;
    }

    private int getMaxContentWidth() {
        return Math.max(getEuWidth(), getMaxLabelWidth());
    }

    private int getSidePadding() {
        return (int)(getMaxContentWidth() * 0.05);
    }

    private int getColumnLeft(int x) {
        // Columns start right of the label area; the left edge of column x adds up the widths of
        // all earlier columns.
        int result = getContentWidth();

        for (int i = 0; i < x; i++) {
            result += getColumnWidth(i);
        }

        return result;
    }

    private int getCanvasWidth() {
        if (width == 0) {
            width = getContentWidth();

            for (int i = 0; i < getCoinSet().getItemCount(); i++) {
                width += getColumnWidth(i);
            }
        }

        return width;
    }

    private void drawColumnTitle(int x) {
        String value = getCoinSet().getItemTitle(x);
        int columnWidth = getColumnWidth(x);
        int width = measureLargeTextWidth(value);

        int left = (columnWidth - width) / 2;  // half of column width - half width of text
        int top = getColumnTitlesTop() + getLargeTextSize() + getLargeTextPadding();

        left = getColumnLeft(x) + left;  // shifted by the start of the column

        getCanvas().drawText(value, left, top, getLargeTextPaint());
    }

    private int getColumnTitlesTop() {
        return getTopBandHeight();
    }

    private int getColumnWidth(int x) {
        // A column is as wide as getMaxCountForItem slots for that index.
        return getCoinSet().getMaxCountForItem(x) * getSlotWidth();
    }

    private int getLargeTextPadding() {
        return (int) (getLargeTextSize() * 0.4);
    }

    private Paint getLargeTextPaint() {
        if (largeTextPaint == null) {
            // Paints are created once; their text size is fixed from the cell height at first use.
            largeTextPaint = new Paint();
            largeTextPaint.setAntiAlias(true);
            largeTextPaint.setTextSize(getLargeTextSize());
        }

        return largeTextPaint;
    }

    private Paint getSmallTextPaint() {
        if (smallTextPaint == null) {
            smallTextPaint = new Paint();
            smallTextPaint.setAntiAlias(true);
            smallTextPaint.setTextSize(getSmallTextSize());
        }

        return smallTextPaint;
    }

    private int getCellHeight() {
        // Cell height is the image height plus padding above and below: 64 + 2 * 4 = 72.
        if (cellHeight == 0) {
            cellHeight = getCoinImageHeight() + getCellPadding() * 2;
        }

        return cellHeight;
    }

    private int getCoinImageHeight() {
        return getCoinImageWidth();
    }

    private int getCoinImageWidth() {
        if (coinImageWidth == 0) {
            Resources resources = getContext().getResources();
            // All layout scales from this drawable's decoded pixel width, and getCoinImageHeight
            // reuses the width, so slots are square.
            Bitmap coinImage = BitmapFactory.decodeResource(resources, R.drawable.ct96_not_eur);
            coinImageWidth = coinImage.getWidth();
        }

        return coinImageWidth;
    }

    private int getCellX(int columnIndex, int depth, int depthCount) {
        // Slot position within a column: columnIndex picks the column, depthCount is how many
        // images it holds, and depth is the slot index.
        return getColumnOffsetX(columnIndex, depthCount) + depth * getSlotWidth();
    }

    private int getCellPadding() {
        if (padding == 0) {
            // Padding is one sixteenth of the image width: 64 gives 4.
            padding = (int) (getCoinImageWidth() * 0.0625);
        }

        return padding;
    }

    private int getRowTop(int x) {
        // Rows start below the title band and the column-title line: 56 + 37 + x * 72 in the
        // 64-pixel example.
        return getTopBandHeight() + getHeaderHeight() + x * getCellHeight();
    }

    private int getSlotWidth() {
        if (slotWidth == 0) {
            slotWidth = getCoinImageWidth() + getCellPadding() * 2;
        }

        return slotWidth;
    }

    private int getColumnOffsetX(int columnIndex, int depth) {
        int columnWidth = getColumnWidth(columnIndex);
        int imageWidth = depth * getSlotWidth();
        // Centres the occupied slots within the column. A column sized for 3 slots at 72 is 216
        // wide; one coin gives an offset of (216 - 72) / 2 = 72.
        return getColumnLeft(columnIndex) + (columnWidth - imageWidth) / 2;
    }

    private int getLabelOffset() {
        // Height of the icon-plus-subtitle block used to centre it in the row.
        return getEuHeight() + getSmallTextSize();
    }

    private int getRowHeight() {
        return getCellHeight();
    }

    private int getEuHeight() {
        if (euHeight == 0) {
            Resources resources = getContext().getResources();
            Bitmap euImage = BitmapFactory.decodeResource(resources, R.drawable.eu);
            euHeight = euImage.getHeight();
        }

        return euHeight;
    }

    private int getEuWidth() {
        if (euWidth == 0) {
            Resources resources = getContext().getResources();
            Bitmap euImage = BitmapFactory.decodeResource(resources, R.drawable.eu);
            euWidth = euImage.getWidth();
        }

        return euWidth;
    }

    public Context getContext() {
        return context;
    }
}
