/*
 * Reports either a connected billing client or an error message.
 */
package callback;

import com.android.billingclient.api.BillingClient;

public interface ClientReadyCallback {
    void onReady(BillingClient billingClient);

    void onError(String message);
}
