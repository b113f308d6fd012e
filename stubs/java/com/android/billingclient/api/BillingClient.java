/*
 * Test double for the Play Billing client. The nested Store, which the real library does not have,
 * holds products, owned purchases and every client built. Each client answers from Store through
 * callbacks posted to the main looper rather than talking to Play. The builder ignores its context
 * and enablePendingPurchases.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which talks only to the
 * Play Store's billing service that can't be had here. It holds only the members the app calls.
 * Its Store answers unpaid: it owns nothing and lists no product until a test's own call adds one
 * (Store.addProduct) or completes a purchase (Store.purchase). Answers arrive on the main thread.
 */
public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** The Play Store side, set only by tests. */
    public static final class Store {
        static final Map<String, ProductDetails> products = new LinkedHashMap<>();
        static final List<Purchase> owned = new ArrayList<>();
        static final List<BillingClient> clients = new ArrayList<>();
        static boolean available = true;

        public static synchronized void reset() {
            products.clear();
            owned.clear();
            clients.clear();
            available = true;
        }

        public static synchronized void setAvailable(boolean isAvailable) {
            available = isAvailable;
        }

        public static synchronized void addProduct(String productId, String productType, long priceAmountMicros, String formattedPrice) {
            products.put(productId, new ProductDetails(productId, productType, priceAmountMicros, formattedPrice));
        }

        /** Completes a purchase of the product, as the user would in Play's purchase screen. */
        public static synchronized Purchase purchase(String productId) {
            Purchase purchase = new Purchase(java.util.Collections.singletonList(productId), "token-" + productId + "-" + owned.size(), Purchase.PurchaseState.PURCHASED);
            owned.add(purchase);
            for (BillingClient client : clients) {
                List<Purchase> update = java.util.Collections.singletonList(purchase);
                client.answer(() -> client.listener.onPurchasesUpdated(ok(), update));
            }
            return purchase;
        }

        public static synchronized boolean isAcknowledged(String purchaseToken) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) return purchase.acknowledged;
            }
            return false;
        }

        public static synchronized boolean isOwned(String productId) {
            for (Purchase purchase : owned) {
                if (purchase.getProducts().contains(productId)) return true;
            }
            return false;
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The library's builder throws when no listener is set or pending purchases were not
         * enabled; this one builds anyway, and a null listener fails only when Store.purchase
         * calls it.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
        synchronized (Store.class) {
            Store.clients.add(this);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult unavailable() {
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    }

    private void answer(Runnable runnable) {
        handler.post(runnable);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        synchronized (Store.class) {
            ready = Store.available;
        }
        BillingResult result = ready ? ok() : unavailable();
        answer(() -> stateListener.onBillingSetupFinished(result));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        BillingResult result;
        synchronized (Store.class) {
            result = Store.available ? ok() : unavailable();
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails details = Store.products.get(product.productId);
                if (details != null && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        answer(() -> responseListener.onProductDetailsResponse(result, found));
    }

    /** Opens the purchase screen; the purchase itself completes only through Store.purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Starts no activity and ignores the activity argument, where the library opens Play's
        // purchase screen. OK here means only that Store is available and every product is
        // registered.
        synchronized (Store.class) {
            if (!Store.available) {
                return unavailable();
            }
            for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
                if (!Store.products.containsKey(p.productDetails.getProductId())) {
                    return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item unavailable");
                }
            }
        }
        return ok();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        BillingResult result;
        synchronized (Store.class) {
            result = Store.available ? ok() : unavailable();
            for (Purchase purchase : Store.owned) {
                ProductDetails details = Store.products.get(purchase.getProducts().get(0));
                String type = details == null ? ProductType.INAPP : details.getProductType();
                if (type.equals(params.productType)) {
                    found.add(purchase);
                }
            }
        }
        answer(() -> responseListener.onQueryPurchasesResponse(result, found));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        synchronized (Store.class) {
            Store.owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        }
        answer(() -> responseListener.onConsumeResponse(ok(), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        synchronized (Store.class) {
            for (Purchase purchase : Store.owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) purchase.acknowledged = true;
            }
        }
        answer(() -> responseListener.onAcknowledgePurchaseResponse(ok()));
    }
}
