package helpers;

import android.content.Context;

import app.coins.Denomination;

import java.util.Set;

/**
 * Face values as shown with a coin type, such as "€2" or "€0.50, €0.20".
 */
public final class NominalFormatter {
    private NominalFormatter() {
    }

    public static String formatNominal(Context context, Denomination denomination) {
        return denomination.getLabel();
    }

    /**
     * The labels in denomination order, from the highest value down, separated by ", ".
     */
    public static String formatNominals(Context context, Set<Denomination> denominations) {
        StringBuilder text = new StringBuilder();
        for (Denomination denomination : Denomination.values()) {
            if (denominations.contains(denomination)) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(formatNominal(context, denomination));
            }
        }
        return text.toString();
    }
}
