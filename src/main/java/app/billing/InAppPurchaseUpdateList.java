/*
 * Receives purchase results from the billing client it is attached to and turns completed
 * purchases into enabled products in ProStatusStore. A purchased update that is already
 * acknowledged is granted at once. Otherwise it is first consumed or acknowledged through a client
 * from the provider, and the grant happens only in the OK response of that call. Cancellations are
 * ignored and other errors are shown as a toast. The store is looked up once in the constructor
 * and used by every callback.
 */
package app.billing;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.norsanor.coindetect.MainApp;

import java.util.List;

import callback.ClientReadyCallback;
import model.InAppProduct;
import store.ProStatusStore;

public class InAppPurchaseUpdateList implements PurchasesUpdatedListener {
    private Context context;
    private ProStatusStore productStore;

    public InAppPurchaseUpdateList(Context context) {
        this.context = context;
        productStore = MainApp.get(context).getProStatusStore();
    }

    /**
     * Consuming also acknowledges the purchase and lets the same product be bought again;
     * entitlements are granted only after an OK response, so a failed consume leaves the product
     * disabled.
     */
    private void consumePurchase(BillingClient billingClient, final Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                Log.d("InAppPurchaseUpdateList", "In-app purchase consume result: " + billingResult.getResponseCode() +
                        " " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    grantEntitlements(purchase);
                }
            }
        });
    }

    /**
     * Used for non-consumable products; Play refunds purchases left unacknowledged for three days,
     * so the product is enabled only after the store confirms the acknowledgement with OK.
     */
    private void acknowledgePurchase(BillingClient billingClient, final Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Log.d("InAppPurchaseUpdateList", "In-app purchase acknowledge result: " + billingResult.getResponseCode()+
                        " " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    grantEntitlements(purchase);
                }
            }
        });
    }

    /**
     * Goes through the provider instead of holding a client, because the provider builds its
     * client with this listener already attached. There is one consume or acknowledge call for
     * each recognized product id in the purchase, each one using the purchase's single token.
     */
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

    /**
     * For each product id known to InAppProduct, enables the product with the purchase token
     * unless it is already enabled, so handling the same purchase again changes nothing.
     */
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
        // Purchases in any other state, such as pending, are left alone here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // An acknowledged purchase is already confirmed with the store, so only the local
            // grant is needed.
            if (purchase.isAcknowledged()) {
                grantEntitlements(purchase);
            } else {
                consumeOrAcknowledge(purchase);
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The purchase list can be null even with an OK code, so both conditions are checked.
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
                // Only errors with a debug message are shown; USER_CANCELED is filtered out above,
                // so closing the purchase screen shows nothing.
                Toast.makeText(context, billingResult.getDebugMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
