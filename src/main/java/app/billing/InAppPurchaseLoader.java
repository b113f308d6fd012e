package app.billing;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.norsanor.coindetect.MainApp;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import callback.ClientReadyCallback;
import callback.PurchaseLoadCallback;
import l1.h_2;
import l1.j_2;
import model.InAppProduct;

public class InAppPurchaseLoader {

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
                final Set<InAppProduct> owned = new HashSet<>();

                billingClient.queryPurchasesAsync(
                        j_2.a()
                                .b("subs")
                                .a(),
                        new h_2() {
                            @Override
                            public void a(BillingResult billingResult, List<Purchase> purchases) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                                    owned.addAll(collectOwnedProducts(purchases));

                                    j_2 inAppParams = j_2.a().b("inapp").a();
                                    billingClient.queryPurchasesAsync(inAppParams, new h_2() {
                                        @Override
                                        public void a(BillingResult billingResult, List<Purchase> purchases) {
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                                                owned.addAll(collectOwnedProducts(purchases));
                                                callback.onLoaded(owned);
                                            } else {
                                                if (billingResult.getDebugMessage() != null) {
                                                    callback.onError(billingResult.getDebugMessage());
                                                } else {
                                                    callback.onError("Error: " + billingResult.getResponseCode());
                                                }
                                            }
                                        }
                                    });
                                } else {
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
