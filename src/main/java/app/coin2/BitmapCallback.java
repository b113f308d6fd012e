package app.coin2;

import android.graphics.Bitmap;

/**
 * Receives a coin image once it is loaded; the bitmap is null when there is none.
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
