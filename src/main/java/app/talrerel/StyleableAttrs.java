package app.talrerel;

import com.norsanor.coindetect.R;

/**
 * The attributes a catalogue fragment tag may carry in a layout; the first is showImages.
 */
public final class StyleableAttrs {
    public static final int[] mapAttrs = R.styleable.CatalogueFragment;

    private StyleableAttrs() {
    }
}
