/*
 * Keeps a boolean per product in the "inapp" preferences, keyed by product id, plus a purchase
 * token for bought products. isPro, isFreeVersion and showAds all derive from those booleans, and
 * each enable or disable writes the value and then tells every registered listener.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import callback.InAppStatusListener;
import model.InAppProduct;

/**
 * The app's billing state: which Pro products are enabled, kept in the "inapp" preferences. The
 * app is Pro while any product is enabled; listeners hear of every change.
 */
public class ProStatusStore {
    private final SharedPreferences prefs;
    private final List<InAppStatusListener> listeners = new ArrayList<>();

    public ProStatusStore(Context context) {
        this.prefs = context.getSharedPreferences("inapp", Context.MODE_PRIVATE);
    }

    /**
     * A product never written reads as false.
     */
    public boolean isEnabled(InAppProduct product) {
        return prefs.getBoolean(product.getProductId(), false);
    }

    public void enable(InAppProduct product) {
        setEnabled(product, true);
    }

    public void disable(InAppProduct product) {
        setEnabled(product, false);
    }

    /** Enables a product that was just bought, keeping its purchase token. */
    public void enablePurchased(InAppProduct product, String purchaseToken) {
        // The token goes under the id plus "_token", such as "pro1_token", and is written before
        // enable so listeners run after it is stored.
        prefs.edit().putString(product.getProductId() + "_token", purchaseToken).apply();
        enable(product);
    }

    /**
     * apply writes to disk in the background but later reads see the value at once. Listeners hear
     * the call even when the value is unchanged, and iterate over a copy so one may add or remove
     * a listener while being told.
     */
    private void setEnabled(InAppProduct product, boolean enabled) {
        prefs.edit().putBoolean(product.getProductId(), enabled).apply();
        for (InAppStatusListener listener : new ArrayList<>(listeners)) {
            listener.onInAppStatusChanged(product, enabled, null);
        }
    }

    /**
     * True as soon as either product is enabled, so a lapsed subscription still leaves the
     * one-time purchase counting.
     */
    public boolean isPro() {
        for (InAppProduct product : InAppProduct.values()) {
            if (isEnabled(product)) {
                return true;
            }
        }
        return false;
    }

    public boolean isFreeVersion() {
        return !isPro();
    }

    public boolean showAds() {
        return isFreeVersion();
    }

    /**
     * A listener already present is not added twice.
     */
    public void addListener(InAppStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(InAppStatusListener listener) {
        listeners.remove(listener);
    }
}
