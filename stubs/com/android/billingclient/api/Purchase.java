// Stand-in for the Google Play Billing Library: an owned purchase of one product.
package com.android.billingclient.api;

public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
