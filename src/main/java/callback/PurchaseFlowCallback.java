/*
 * Ends a purchase flow with either success or an error message.
 */
package callback;

public interface PurchaseFlowCallback {
    void onSuccess();

    void onError(String message);
}
