// Stand-in for the Google Play Billing Library: a product's details as the store sells it.
package com.android.billingclient.api;

public class SkuDetails {
    private final String mPrice;

    public SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
