/*
 * Turns Country values into display names from string resources named "country_" plus the
 * lowercased id. It falls back to the id itself when no such resource exists, and sorts country
 * lists by those names with EU first.
 */
package app.coin2;

import android.content.Context;
import android.content.res.Resources;

import app.coins.Country;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountryNames {

    public static String lookupCountryName(Context context, String id) {
        if (id == null) {
            return null;
        }
        String resourceName = "country_" + id.toLowerCase();
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        int resourceId = resources.getIdentifier(resourceName, "string", packageName);

        // getIdentifier yields 0 when nothing matches, so an id without a string resource is
        // returned unchanged.
        if (resourceId > 0) {
            return context.getString(resourceId);
        }
        else {
            return id;
        }
    }


    public static String getCountryName(Context context, Country country) {
        return country == null ? null : lookupCountryName(context, country.toString());
    }

    public static String getCountryLabel(Context context, Country country) {
        String name = getCountryName(context, country);
        name = name == null ? "" : name;
        // Removes every "The " in the name, so "The Netherlands" sorts under N; a null name
        // becomes empty first.
        name = name.replace("The ", "");
        return name;
    }

    public static void sortCountries(final Context context, List<Country> countries) {
        // The Collator compares names by the default locale's rules rather than by raw character
        // codes; the list is sorted in place.
        final Collator collator = Collator.getInstance();

        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                // EU always sorts first
                if (a == Country.EU) {
                    return b == Country.EU ? 0 : -1;
                }
                else if (b == Country.EU) {
                    return 1;
                }
                else {
                    String nameA = getCountryLabel(context, a);
                    String nameB = getCountryLabel(context, b);
                    return collator.compare(nameA, nameB);
                }
            }
        });
    }
}
