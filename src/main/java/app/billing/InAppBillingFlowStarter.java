/*
 * Opens the store purchase screen for one product. It gets a connected client from the shared
 * provider, queries details for the product's query list, builds flow parameters from the first
 * returned detail and launches the flow on the given activity. A failure at any step (connection,
 * query, empty result or launch) ends in callback.onError with a message. onSuccess only means the
 * purchase screen was launched; the purchase outcome arrives later at the PurchasesUpdatedListener
 * attached to the client.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.norsanor.coindetect.MainApp;

import java.util.Arrays;
import java.util.List;

import callback.ClientReadyCallback;
import callback.PurchaseFlowCallback;
import model.InAppProduct;

public class InAppBillingFlowStarter {

    /**
     * The activity is required because launchBillingFlow shows the purchase UI on top of it.
     */
    public static void launchPurchaseFlow(final Activity activity,
                                          final InAppProduct product,
                                          final PurchaseFlowCallback callback) {

        MainApp.get(activity).getBillingClientProvider().connect(new ClientReadyCallback() {
            @Override
            public void onReady(final BillingClient billingClient) {
                Log.d("InAppBillingFlowStarter", "In-app billing client ready");

                QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                builder.setProductList(product.getQueryProductList());
                QueryProductDetailsParams queryProductDetailsParams = builder.build();
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d("InAppBillingFlowStarter", "In-app on product details response = " +
                                    billingResult.getResponseCode() + " list size = " + productDetailsList.size());
                            // An OK response can still carry an empty list, for example when the
                            // product id is not set up in the store, so this check keeps get(0)
                            // from throwing.
                            if (productDetailsList.size() > 0) {
                                BillingFlowParams.ProductDetailsParams.Builder paramsBuilder =
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetailsList.get(0));
                                // The billing library requires an offer token for subscription
                                // products; one-time products are bought without one.
                                if (product.isSubscription()) {
                                    paramsBuilder.setOfferToken(getOfferToken(productDetailsList));
                                }
                                BillingFlowParams params = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(
                                                Arrays.asList(
                                                        paramsBuilder.build()
                                                )
                                        ).build();

                                Log.d("InAppBillingFlowStarter", "In-app launch billing flow");
                                // The result returned here only says whether the purchase screen
                                // could be shown; what the user then does is reported to the
                                // client's PurchasesUpdatedListener.
                                BillingResult launchBillingResult = billingClient.launchBillingFlow(activity, params);
                                if (launchBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Log.d("InAppBillingFlowStarter", "In-app billing flow suceess");
                                    callback.onSuccess();
                                } else {
                                    Log.d("InAppBillingFlowStarter", "In-app billing flow error: " +
                                            launchBillingResult.getDebugMessage());
                                    callback.onError(launchBillingResult.getDebugMessage());
                                }
                            } else {
                                Log.d("InAppBillingFlowStarter", "No In-app product details");
                                callback.onError("No product details");
                            }
                        } else {
                            // A failed details query forwards the library's debug message as the
                            // error text.
                            Log.d("InAppBillingFlowStarter", "In-app billing flow error: " +
                                    billingResult.getDebugMessage());
                            callback.onError(billingResult.getDebugMessage());
                        }
                    }
                });

            }

            // Connection failures from the provider are passed straight through to the caller's
            // callback.
            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * Takes the offer token of the first subscription offer of the first product, which is the
     * same detail the flow is built from. It returns null when the list is empty or that product
     * has no subscription offers, because getSubscriptionOfferDetails is null for one-time
     * products.
     */
    private static String getOfferToken(List<ProductDetails> productDetails) {
        if (productDetails.size() > 0) {
            List<ProductDetails.SubscriptionOfferDetails> details = productDetails.get(0).getSubscriptionOfferDetails();
            if (details != null && details.size() > 0) {
                return details.get(0).getOfferToken();
            }
        }
        return null;
    }
}
