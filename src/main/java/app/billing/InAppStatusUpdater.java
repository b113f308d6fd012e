/*
 * Brings the locally stored enabled state of every InAppProduct into line with what the store
 * reports as owned. It loads owned purchases, then walks all products: owned ones that are not yet
 * enabled get enabled, enabled ones that are no longer owned get disabled, and the rest stay as
 * they are. On a load error nothing changes and the error is only logged, so a failed query never
 * revokes access.
 */
package app.billing;

import android.content.Context;
import android.util.Log;

import com.norsanor.coindetect.MainApp;

import java.util.Set;

import callback.PurchaseLoadCallback;
import model.InAppProduct;
import store.ProStatusStore;

public class InAppStatusUpdater {

    public static void updateStatuses(final Context context) {
        InAppPurchaseLoader.loadPurchases(context, new PurchaseLoadCallback() {
            @Override
            public void onLoaded(Set<InAppProduct> owned) {
                ProStatusStore productStore =  MainApp.get(context).getProStatusStore();
                // All enum values are walked, not just the owned set, so that products missing
                // from the result, such as an expired subscription, are disabled.
                for (InAppProduct p : InAppProduct.values()) {
                    if (owned.contains(p)) {
                        if (!productStore.isEnabled(p)) {
                            Log.d("InAppStatusUpdater", "In-app " + p.toString() + " is purchased, enabled it");
                            // Uses enable without a purchase token, unlike the purchase listener,
                            // which calls enablePurchased with one.
                            productStore.enable(p);
                        } else {
                            Log.d("InAppStatusUpdater", "In-app " + p.toString() + " is purchased and already enabled");
                        }
                    } else {
                        if (productStore.isEnabled(p)) {
                            Log.d("InAppStatusUpdater", "In-app " + p.toString() + " is not purchased, disabling it");
                            productStore.disable(p);
                        } else {
                            Log.d("InAppStatusUpdater", "In-app " + p.toString() + " is not purchased and is already disabled");
                        }
                    }
                }
            }

            @Override
            public void onError(String message) {
                Log.e("InAppStatusUpdater", "Error updating In-app product status: " + message);
            }
        });
    }
}
