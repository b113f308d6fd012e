/*
 * Loads localized price strings and micro-unit amounts for the app's products. loadPrices connects
 * through the shared provider, then runs two detail queries one after the other, using the first
 * and second query lists from InAppProduct, and collects both results into one list. Only when
 * both queries succeed does it build two maps from that list and call onPricesLoaded. Both maps
 * are keyed by InAppProduct and built by the same selection rules, so they normally cover the same
 * products.
 */
package app.billing;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.norsanor.coindetect.MainApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.ClientReadyCallback;
import callback.PriceLoadCallback;
import model.InAppProduct;

public class InAppPriceLoader {

    /**
     * Turns each detail into its price in micros, where 1,000,000 micros make one currency unit,
     * so 4.99 becomes 4990000. Details whose id maps to no InAppProduct are skipped, as are
     * subscriptions with no pricing phase. A detail that throws, such as a one-time product whose
     * getOneTimePurchaseOfferDetails is null, is dropped without logging.
     */
    private static Map<InAppProduct, Long> collectPrices(List<ProductDetails> productDetails) {
        Map<InAppProduct, Long> prices = new HashMap<>();
        for (ProductDetails details : productDetails) {
            try {
                InAppProduct p = InAppProduct.fromProductId(details.getProductId());
                if (p != null) {
                    long price;
                    if (p.isSubscription()) {
                        // A subscription's price is taken from the first pricing phase that
                        // findOneTimeOffer finds among its offers.
                        ProductDetails.PricingPhase offer = findOneTimeOffer(details.getSubscriptionOfferDetails());
                        if (offer == null) {
                            continue;
                        }
                        price = offer.getPriceAmountMicros();
                    } else {
                        price = details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                    }
                    // If both queries return the same product id, the later entry replaces the
                    // earlier one.
                    prices.put(p, price);
                }
            } catch (Exception e) {
            }
        }
        return prices;
    }

    /**
     * Walks the details the same way as collectPrices but keeps the store's formatted price
     * string, which is already localized and carries its currency symbol (for example "$4.99").
     * Unlike collectPrices, a failing detail is logged before it is skipped.
     */
    private static Map<InAppProduct, String> collectPriceTexts(List<ProductDetails> productDetails) {
        Map<InAppProduct, String> prices = new HashMap<>();
        for (ProductDetails details : productDetails) {
            try {
                InAppProduct p = InAppProduct.fromProductId(details.getProductId());
                if (p != null) {
                    String formattedPrice;
                    if (p.isSubscription()) {
                        ProductDetails.PricingPhase offer = findOneTimeOffer(details.getSubscriptionOfferDetails());
                        if (offer == null) {
                            continue;
                        }
                        formattedPrice = offer.getFormattedPrice();
                    } else {
                        formattedPrice = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    }
                    prices.put(p, formattedPrice);
                }
            } catch (Exception e) {
                Log.e("InAppPriceLoader", e.getMessage(), e);
            }
        }
        return prices;
    }


    /**
     * The inner loop returns on its first pass, so this yields the first pricing phase of the
     * first offer that has any phases, and offers with empty phase lists are passed over. It
     * returns null when no offer has a phase. A null offers list throws here, and the callers'
     * catch then skips that detail.
     */
    private static ProductDetails.PricingPhase findOneTimeOffer(List<ProductDetails.SubscriptionOfferDetails> offers) {
        for (ProductDetails.SubscriptionOfferDetails offer : offers) {
            List<ProductDetails.PricingPhase> list = offer.getPricingPhases().getPricingPhaseList();
            for (ProductDetails.PricingPhase one : list) {
                return one;
            }
        }
        return null;
    }

    public static void loadPrices(final Context context, final PriceLoadCallback callback) {

        MainApp.get(context).getBillingClientProvider().connect(new ClientReadyCallback() {
            @Override
            public void onReady(final BillingClient billingClient) {
                // Shared by both nested listeners, so the second response can be appended to the
                // first before the maps are built.
                final List<ProductDetails> details = new ArrayList<>();

                QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                builder.setProductList(InAppProduct.getFirstPriceQueryList());
                QueryProductDetailsParams queryProductDetailsParams = builder.build();
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            details.addAll(productDetailsList);

                            QueryProductDetailsParams.Builder secondBuilder = QueryProductDetailsParams.newBuilder();
                            secondBuilder.setProductList(InAppProduct.getSecondPriceQueryList());
                            QueryProductDetailsParams queryProductDetailsParamsB = secondBuilder.build();
                            // The second query starts only inside the first one's OK callback, so
                            // the two never overlap and a failed first query skips the second.
                            billingClient.queryProductDetailsAsync(queryProductDetailsParamsB, new ProductDetailsResponseListener() {
                                @Override
                                public void onProductDetailsResponse(BillingResult billingResultB, List<ProductDetails> productDetailsListB) {
                                    if (billingResultB.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        details.addAll(productDetailsListB);

                                        Map<InAppProduct, String> prices = collectPriceTexts(details);
                                        Map<InAppProduct, Long> priceValues = collectPrices(details);

                                        // Both maps are delivered together; if either query fails
                                        // the caller gets onError instead, and no partial prices
                                        // are passed on.
                                        callback.onPricesLoaded(prices, priceValues);

                                    } else {
                                        callback.onError(billingResultB.getDebugMessage());
                                    }
                                }
                            });

                        } else {
                            callback.onError(billingResult.getDebugMessage());
                        }
                    }
                });
            }

            @Override
            public void onError(String message) {
                // Connection failures from the provider are passed straight through.
                callback.onError(message);
            }
        });
    }

}
