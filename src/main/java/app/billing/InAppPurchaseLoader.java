/*
 * Finds which known products the user currently owns. loadPurchases connects through the shared
 * provider and queries subscription purchases. Only if that query succeeds does it query one-time
 * ("inapp") purchases, then it merges both into one set and calls onLoaded. A failure in either
 * query ends the chain with onError, so a caller never receives a set built from only one product
 * type.
 */
package app.billing;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norsanor.coindetect.MainApp;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import callback.ClientReadyCallback;
import callback.PurchaseLoadCallback;
import model.InAppProduct;

public class InAppPurchaseLoader {

    /**
     * Only purchases in the PURCHASED state count, so pending ones that still await payment are
     * treated as not owned. A purchase can list several product ids; each id that maps to an
     * InAppProduct is added and unknown ids are ignored. The set removes duplicates across
     * purchases, and a purchase that throws is skipped without logging.
     */
    static Set<InAppProduct> collectOwnedProducts(List<Purchase> purchasesResult) {
        Set<InAppProduct> products = new HashSet<>();
        for (Purchase purchase : purchasesResult) {
            try {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    for (String sku : purchase.getProducts()) {
                        Log.d("InAppPurchaseLoader", "In-app product: " + sku);
                        InAppProduct p = InAppProduct.fromProductId(sku);
                        if (p != null) {
                            products.add(p);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return products;
    }

    public static void loadPurchases(final Context context,
                                     final PurchaseLoadCallback callback) {

        MainApp.get(context).getBillingClientProvider().connect(new ClientReadyCallback() {
            @Override
            public void onReady(final BillingClient billingClient) {
                // Filled across the two nested callbacks; subscriptions are added before the inapp
                // query is even issued.
                final Set<InAppProduct> owned = new HashSet<>();

                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType("subs")
                                .build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                // A null purchase list is treated as a failure even when the
                                // response code is OK.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                                    owned.addAll(collectOwnedProducts(purchases));

                                    QueryPurchasesParams inAppParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
                                    billingClient.queryPurchasesAsync(inAppParams, new PurchasesResponseListener() {
                                        @Override
                                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                                                owned.addAll(collectOwnedProducts(purchases));
                                                callback.onLoaded(owned);
                                            } else {
                                                // The library's debug message is preferred; without
                                                // one, the text still names the numeric response
                                                // code.
                                                if (billingResult.getDebugMessage() != null) {
                                                    callback.onError(billingResult.getDebugMessage());
                                                } else {
                                                    callback.onError("Error: " + billingResult.getResponseCode());
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // Same error reporting as for the inapp query, used when the
                                    // subscription query fails.
                                    if (billingResult.getDebugMessage() != null) {
                                        callback.onError(billingResult.getDebugMessage());
                                    } else {
                                        callback.onError("Error: " + billingResult.getResponseCode());
                                    }
                                }
                            }
                        }
                );
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

}
