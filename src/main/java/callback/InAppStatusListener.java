/*
 * Told when a product's purchase status changes, with outcome and message.
 */
package callback;

import model.InAppProduct;

public interface InAppStatusListener {
    void onInAppStatusChanged(InAppProduct product, boolean success, String message);
}
