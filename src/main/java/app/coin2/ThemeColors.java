/*
 * Reads colours from the app theme's attributes and makes semi-transparent copies of bitmaps.
 */
package app.coin2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.norsanor.coindetect.R;

public class ThemeColors {

    public static int getAccentColor(Context context) {
        return getThemeColor(context, R.attr.colorAccent);
    }

    public static int getPrimaryColor(Context context) {
        return getThemeColor(context, R.attr.colorPrimary);
    }

    public static int getFallbackColor(Context context) {
        return 0xffcccccc;
    }

    private static int getThemeColor(Context context, int id) {
        // The attribute is read from R.style.AppTheme, not from the context's current theme; a
        // missing attribute yields 0, fully transparent black.
        TypedArray typedArray = context.obtainStyledAttributes(R.style.AppTheme, new int[] { id });
        int color = typedArray.getColor(0, 0);
        typedArray.recycle();
        return color;
    }

    public static Bitmap withAlpha(Bitmap bitmap, float alpha) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // An alpha of 0.5 gives a paint alpha of 127. The image is drawn into a new transparent
        // bitmap of the same size.
        paint.setAlpha((int) (255 * alpha));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
