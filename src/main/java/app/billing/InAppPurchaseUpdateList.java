package app.billing;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.norsanor.coindetect.MainApp;

import java.util.List;

import callback.ClientReadyCallback;
import l1.i_2;
import model.InAppProduct;
import store.ProStatusStore;

public class InAppPurchaseUpdateList implements i_2 {
    private Context context;
    private ProStatusStore productStore;

    public InAppPurchaseUpdateList(Context context) {
        this.context = context;
        productStore = MainApp.get(context).getProStatusStore();
    }

    private void consumePurchase(BillingClient billingClient, final Purchase purchase) {
        l1.e_2 consumeParams =
                l1.e_2.b()
                        .b(purchase.getPurchaseToken())
                        .a();

        billingClient.consumeAsync(consumeParams, new l1.f_2() {
            @Override
            public void a(BillingResult billingResult, String outToken) {
                Log.d("InAppPurchaseUpdateList", "In-app purchase consume result: " + billingResult.getResponseCode() +
                        " " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    grantEntitlements(purchase);
                }
            }
        });
    }

    private void acknowledgePurchase(BillingClient billingClient, final Purchase purchase) {
        l1.a_2 acknowledgePurchaseParams =
                l1.a_2.b()
                        .b(purchase.getPurchaseToken())
                        .a();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new l1.b_2() {
            @Override
            public void a(BillingResult billingResult) {
                Log.d("InAppPurchaseUpdateList", "In-app purchase acknowledge result: " + billingResult.getResponseCode()+
                        " " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    grantEntitlements(purchase);
                }
            }
        });
    }

    private void consumeOrAcknowledge(final Purchase purchase) {
        MainApp.get(context).getBillingClientProvider().connect(new ClientReadyCallback() {
            @Override
            public void onReady(BillingClient billingClient) {
                for (String sku : purchase.getProducts()) {
                    InAppProduct p = InAppProduct.fromProductId(sku);
                    if (p != null) {
                        if (p.isConsumable()) {
                            consumePurchase(billingClient, purchase);
                        } else {
                            acknowledgePurchase(billingClient, purchase);
                        }
                    }
                }
            }

            @Override
            public void onError(String message) {
                // error is ignored
            }
        });
    }

    private void grantEntitlements(final Purchase purchase) {
        for (String sku : purchase.getProducts()) {
            InAppProduct p = InAppProduct.fromProductId(sku);
            if (p != null) {
                if (productStore.isEnabled(p)) {
                    Log.d("InAppPurchaseUpdateList", "In-app " + p.getProductId() + " is purchased and already enabled");
                } else {
                    Log.d("InAppPurchaseUpdateList", "In-app " + p.getProductId() + " is purchased, enabled it");
                    productStore.enablePurchased(p, purchase.getPurchaseToken());
                }
            }
        }
    }

    private void handlePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (purchase.isAcknowledged()) {
                grantEntitlements(purchase);
            } else {
                consumeOrAcknowledge(purchase);
            }
        }
    }

    @Override
    public void a(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // user canceled
        } else {
            // other errors
            if (billingResult.getDebugMessage() != null) {
                Toast.makeText(context, billingResult.getDebugMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
