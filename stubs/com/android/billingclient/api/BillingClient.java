// Stand-in for the Google Play Billing Library (com.android.billingclient:billing), which is not served here.
// A store that answers unpaid: no product details, every purchase flow fails, nothing is owned.
// Only a test's own call to setOwnedSkuForTest makes it own a product.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int ITEM_UNAVAILABLE = 4;
    }

    private static String sOwnedSku;

    /** For tests only: the store owns a purchase of this product from now on (null: nothing owned). */
    public static void setOwnedSkuForTest(String sku) {
        sOwnedSku = sku;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        // Purchase flows never complete here, so the listener is never called.
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(BillingResponseCode.OK);
    }

    public void querySkuDetailsAsync(List<String> skus, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(BillingResponseCode.OK, new ArrayList<SkuDetails>());
    }

    public int launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        return BillingResponseCode.ITEM_UNAVAILABLE;
    }

    public List<Purchase> queryPurchases() {
        List<Purchase> purchases = new ArrayList<>();
        if (sOwnedSku != null) purchases.add(new Purchase(sOwnedSku));
        return purchases;
    }
}
