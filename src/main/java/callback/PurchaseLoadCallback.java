/*
 * Delivers the set of owned products, or an error message instead.
 */
package callback;

import java.util.Set;

import model.InAppProduct;

public interface PurchaseLoadCallback {
    void onLoaded(Set<InAppProduct> owned);

    void onError(String message);
}
