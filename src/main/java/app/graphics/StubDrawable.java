/*
 * A Drawable whose draw, setAlpha and setColorFilter do nothing, so it can fill a drawable slot
 * without painting anything; it also declares tint support through TintAwareDrawable.
 */
package app.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.TintAwareDrawable;

/**
 * Drawable that draws nothing.
 */
public class StubDrawable extends Drawable implements TintAwareDrawable {
	public void draw(@NonNull Canvas canvas) {

	}

	public void setAlpha(int alpha) {

	}

	public void setColorFilter(@Nullable ColorFilter colorFilter) {

	}

	/**
	 * Reporting TRANSPARENT matches the empty draw, since no pixel is ever painted.
	 */
	@Override public int getOpacity() {
		//noinspection deprecation
		return PixelFormat.TRANSPARENT;
	}
}
