/*
 * Callback that receives the Country chosen as a place.
 */
package app.ui;

import app.coins.Country;

public interface PlaceSelectListener {
    void onSelect(Country place);
}
