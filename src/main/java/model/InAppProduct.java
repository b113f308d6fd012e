package model;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * The Pro products sold in the app: a monthly subscription and a one-time purchase. Neither is
 * consumable, so a purchase is acknowledged and stays owned.
 */
public enum InAppProduct {
    pro_monthly_1(BillingClient.ProductType.SUBS),
    pro1(BillingClient.ProductType.INAPP);

    private final String productType;

    InAppProduct(String productType) {
        this.productType = productType;
    }

    /** The product for a Play product id, or null for an id the app does not sell. */
    public static InAppProduct fromProductId(String productId) {
        for (InAppProduct product : values()) {
            if (product.getProductId().equals(productId)) {
                return product;
            }
        }
        return null;
    }

    public String getProductId() {
        return name();
    }

    public boolean isSubscription() {
        return BillingClient.ProductType.SUBS.equals(productType);
    }

    public boolean isConsumable() {
        return false;
    }

    public List<QueryProductDetailsParams.Product> getQueryProductList() {
        return Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(getProductId()).setProductType(productType).build());
    }

    /** One product type per query: the subscription first, then the one-time purchase. */
    public static List<QueryProductDetailsParams.Product> getFirstPriceQueryList() {
        return pro_monthly_1.getQueryProductList();
    }

    public static List<QueryProductDetailsParams.Product> getSecondPriceQueryList() {
        return pro1.getQueryProductList();
    }
}
