/*
 * Lazily builds one billing client and hands it to callers once it is connected. The client is
 * created with an InAppPurchaseUpdateList as its purchase listener and kept in a field, so later
 * connect calls reuse it. Each call either answers at once when the client reports ready, or
 * starts a connection and answers from the setup callback with onReady or onError.
 */
package app.billing;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import callback.ClientReadyCallback;

public class BillingClientProvider {
    private Context context;
    private BillingClient billingClient;

    public BillingClientProvider(Context context) {
        this.context = context;
    }

    public void connect(ClientReadyCallback callback) {
        // The client is built only once per provider, so the listener attached here receives every
        // purchase update for as long as the provider lives.
        if (billingClient == null) {
            Log.d("InAppBillingClientProvider", "Start In-app billing client setup");

            InAppPurchaseUpdateList appPurchases = new InAppPurchaseUpdateList(context);
            billingClient = BillingClient.newBuilder(context)
                    .setListener(appPurchases)
                    .enablePendingPurchases().build();
        }

        if (billingClient.isReady()) {
            callback.onReady(billingClient);
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d("InAppBillingClientProvider", "In-app billing client setup finished successfully");
                        callback.onReady(billingClient);
                    } else {
                        Log.d("InAppBillingClientProvider", "In-app billing client setup finished with error: " +
                                billingResult.getDebugMessage());
                        callback.onError(billingResult.getDebugMessage());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Nothing reconnects here; the next connect call sees isReady return false and
                    // starts a new connection.
                    Log.d("InAppBillingClientProvider", "In-app billing service disconnected");
                    // start it when next operation starts
                }
            });
        }
    }
}
