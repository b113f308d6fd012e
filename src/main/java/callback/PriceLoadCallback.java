package callback;

import java.util.Map;

import model.InAppProduct;

public interface PriceLoadCallback {
    /** Formatted prices and price values in micros, by product. */
    void onPricesLoaded(Map<InAppProduct, String> prices, Map<InAppProduct, Long> priceValues);

    void onError(String message);
}
