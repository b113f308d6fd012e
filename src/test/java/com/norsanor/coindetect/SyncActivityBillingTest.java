/*
 * Tests the purchase screen SyncActivity against BillingClient.Store, whose products,
 * availability, purchases and acknowledgements the tests set and inspect directly. Before each
 * test the store is reset and given a monthly subscription and a one-time product. Each test
 * launches the activity and idles the main looper so billing callbacks arrive. It then checks
 * button texts, toasts and the app's ProStatusStore.
 */
package com.norsanor.coindetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.billing.InAppStatusUpdater;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import model.InAppProduct;
import store.ProStatusStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyncActivityBillingTest {

    @Before
    public void store() {
        // Resetting first keeps purchases or an unavailable flag from an earlier test out of this
        // one. Each product pairs an amount with its formatted price, as 1_990_000 with "€1.99",
        // and the buttons show the formatted text.
        BillingClient.Store.reset();
        BillingClient.Store.addProduct("pro_monthly_1", BillingClient.ProductType.SUBS, 1_990_000, "€1.99");
        BillingClient.Store.addProduct("pro1", BillingClient.ProductType.INAPP, 9_990_000, "€9.99");
    }

    private static SyncActivity launch() {
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
        // Idling after setup lets the product query results reach the buttons.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ProStatusStore status() {
        return MainApp.get(RuntimeEnvironment.getApplication()).getProStatusStore();
    }

    @Test
    public void freeStateShowsPricesAndStartsThePurchaseFlow() {
        SyncActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sync_free_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sync_pro_layout).getVisibility());
        assertEquals("Coin Detect Pro", activity.getSupportActionBar().getTitle().toString());
        assertEquals("SUBSCRIBE ( €1.99 / month )", ((Button) activity.findViewById(R.id.buy_pro_monthly_button)).getText().toString());
        assertEquals("BUY ( €9.99 / one-time payment )", ((Button) activity.findViewById(R.id.buy_pro_one_time_button)).getText().toString());

        // A click must only start the purchase flow: no toast, nothing owned and the app still
        // free.
        activity.findViewById(R.id.buy_pro_monthly_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getLatestToast());
        assertFalse(BillingClient.Store.isOwned("pro_monthly_1"));
        assertTrue(status().isFreeVersion());
    }

    @Test
    public void billingErrorsKeepThePlaceholdersAndAreToasted() {
        // With billing unavailable, the buttons keep their "BUY (...)" placeholder and the failure
        // is toasted at launch. ShadowToast.reset clears that toast so the later check proves the
        // click toasts again.
        BillingClient.Store.setAvailable(false);
        SyncActivity activity = launch();
        assertEquals("BUY (...)", ((Button) activity.findViewById(R.id.buy_pro_one_time_button)).getText().toString());
        assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        activity.findViewById(R.id.buy_pro_one_time_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseIsAcknowledgedEnabledAndSwitchesTheScreenToPro() {
        SyncActivity activity = launch();
        // A purchase made while the screen is open must, after idling, be acknowledged and enable
        // pro1. It must also switch the screen to the pro layout with no ad view. A MainActivity
        // built afterwards must hide its ad view too.
        Purchase purchase = BillingClient.Store.purchase("pro1");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(BillingClient.Store.isAcknowledged(purchase.getPurchaseToken()));
        assertTrue(status().isEnabled(InAppProduct.pro1));
        assertTrue(status().isPro());
        assertEquals("Synchronisation", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.sync_free_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sync_pro_layout).getVisibility());
        assertNull(activity.findViewById(R.id.ad_view));
        assertEquals("Not linked to Dropbox",
                ((TextView) activity.findViewById(R.id.dropbox_status_textview)).getText().toString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void statusRefreshEnablesOwnedProductsAndDisablesTheRest() {
        // pro_monthly_1 is enabled locally but never bought, while pro1 is bought. updateStatuses
        // must therefore enable pro1 and disable the monthly product.
        status().enable(InAppProduct.pro_monthly_1);
        BillingClient.Store.purchase("pro1");
        InAppStatusUpdater.updateStatuses(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(status().isEnabled(InAppProduct.pro1));
        assertFalse(status().isEnabled(InAppProduct.pro_monthly_1));
    }
}
