/*
 * Maps a Country to a drawable resource id named after its lowercased toString(). It returns 0
 * when the country or name is null or no drawable of that name exists; getIdentifier itself gives
 * 0 for a miss.
 */
package app.coin2;

import android.content.Context;
import android.content.res.Resources;

import app.coins.Country;

public class CountryFlagResolver {

    private static int getDrawableId(Context context, String name) {
        if (name == null) {
            return 0;
        }
        name = name.toLowerCase();
        String packageName = context.getPackageName();
        Resources resources = context.getResources();

        return resources.getIdentifier(name, "drawable", packageName);
    }

    public static int getCountryFlagId(Context context, Country country) {
        if (country == null) {
            return 0;
        }
        return getDrawableId(context, country.toString());
    }
}
