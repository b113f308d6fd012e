/*
 * Finds the raw resource named after the country's lowercased getName(), unlike the flag lookup,
 * which uses toString(). It returns 0 for a null country or a missing resource.
 */
package app.coin2;

import android.content.Context;
import android.content.res.Resources;

import app.coins.Country;

public class CountryRawResolver {

    public static int getRawResourceId(Context context, Country country) {
        if (country == null) {
            return 0;
        }

        String name = country.getName();
        name = name.toLowerCase();
        String packageName = context.getPackageName();
        Resources resources = context.getResources();

        return resources.getIdentifier(name, "raw", packageName);
    }
}
