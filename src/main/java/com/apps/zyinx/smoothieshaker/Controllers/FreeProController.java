/*
 * Decides whether a smoothie may be mixed, using either a free count kept in the given
 * SharedPreferences under KEY_FREE_CONTINGENT or an owned pro purchase, and it also wraps billing
 * and a rewarded ad. The constructor wires the purchase listener and connects the billing client.
 * Once setup reports OK, it fetches the pro product details asynchronously into mSkuProVersion,
 * and startBillingProVersion returns false until they arrive. Pro status is not cached: each
 * isProUser call filters the client's current purchases by the pro SKU. The context passed in is
 * cast to Activity for billing and ad display, so callers must pass an Activity.
 */
package com.apps.zyinx.smoothieshaker.Controllers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the free mix quota and the pro version purchase, and shows rewarded ads.
 */
public class FreeProController {
    private static final String SKU_PRO_VERSION = "pro_version";
    private static final String KEY_FREE_CONTINGENT = "free_contingent";
    /**
     * Number of free mixes, and also the value read when no count has been stored yet, so a fresh
     * install starts with three.
     */
    private static final int FREE_CONTINGENT = 3;
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

    private Context mContext;
    private SharedPreferences mPreferences;
    private BillingClient mBillingClient;
    private SkuDetails mSkuProVersion;
    /**
     * Receives purchase results after a billing flow; while it is null, results from the client
     * are dropped.
     */
    private PurchaseUpdatesListener mBillingUpdatesListener;
    private RewardedAd mRewardedAd;

    public interface PurchaseUpdatesListener {
        void onPurchaseFailed();

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public FreeProController(Context context, SharedPreferences preferences) {
        mContext = context;
        mPreferences = preferences;

        mBillingClient = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                if (mBillingUpdatesListener == null) return;
                // An OK code with a null or empty list is reported as a failure, so the listener
                // only ever receives a non-empty list.
                if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty())
                    mBillingUpdatesListener.onPurchasesUpdated(purchases);
                else
                    mBillingUpdatesListener.onPurchaseFailed();
            }
        }).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Product details are requested only after a successful setup; on any other code
                // mSkuProVersion stays null.
                if (responseCode == BillingClient.BillingResponseCode.OK) querySkuProVersion();
            }
        });

        mRewardedAd = new RewardedAd(context, AD_UNIT_ID);
        // Preloads the first ad so showRewardedAd can show it at once.
        mRewardedAd.loadAd();
    }

    private void querySkuProVersion() {
        mBillingClient.querySkuDetailsAsync(Collections.singletonList(SKU_PRO_VERSION), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                // Only the first returned details are kept, since exactly one SKU was requested.
                if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty())
                    mSkuProVersion = skuDetailsList.get(0);
            }
        });
    }

    private List<Purchase> getProPurchases() {
        List<Purchase> proPurchases = new ArrayList<>();
        // Matches by SKU string, so purchases of any other product never count as pro.
        for (Purchase purchase : mBillingClient.queryPurchases())
            if (SKU_PRO_VERSION.equals(purchase.getSku())) proPurchases.add(purchase);
        return proPurchases;
    }

    /* FREE QUOTA */

    public boolean smoothieMixAllowed() {
        return isProUser() || mPreferences.getInt(KEY_FREE_CONTINGENT, FREE_CONTINGENT) > 0;
    }

    public void decreaseFreeUsageContingent() {
        int left = mPreferences.getInt(KEY_FREE_CONTINGENT, FREE_CONTINGENT);
        // Clamped at zero: with 0 left, the stored value stays 0 instead of going to -1.
        mPreferences.edit().putInt(KEY_FREE_CONTINGENT, Math.max(0, left - 1)).apply();
    }

    public void resetFreeContingent() {
        mPreferences.edit().putInt(KEY_FREE_CONTINGENT, FREE_CONTINGENT).apply();
    }

    /* BILLING */

    public boolean isProUser() {
        return !getProPurchases().isEmpty();
    }

    public SkuDetails getSkuProVersion() {
        return mSkuProVersion;
    }

    public void setBillingUpdatesListener(PurchaseUpdatesListener listener) {
        mBillingUpdatesListener = listener;
    }

    /**
     * Returns false when the product details are unknown or the store refuses to start the flow.
     */
    public boolean startBillingProVersion() {
        if (mSkuProVersion == null) return false;
        // Casts the stored context, so this throws ClassCastException unless the controller was
        // built with an Activity.
        return mBillingClient.launchBillingFlow((Activity) mContext, mSkuProVersion) == BillingClient.BillingResponseCode.OK;
    }

    public void checkAndRestorePurchases(PurchaseUpdatesListener listener) {
        // Starts a new details query, which completes asynchronously and so cannot change the
        // result of this call.
        if (mSkuProVersion == null) querySkuProVersion();
        List<Purchase> purchases = getProPurchases();
        // With no listener, the call only has the side effect of requesting product details.
        if (listener == null) return;
        if (purchases.isEmpty()) listener.onPurchaseFailed();
        else listener.onPurchasesUpdated(purchases);
    }

    /* REWARDED AD */

    public boolean showRewardedAd(RewardedAdCallback callback) {
        if (!mRewardedAd.isLoaded()) {
            // Starts loading so that a later call may succeed; the caller gets false and no
            // callback.
            mRewardedAd.loadAd();
            return false;
        }
        mRewardedAd.show((Activity) mContext, callback);
        // Begins loading the next ad right after showing one, so the following call can find one
        // loaded.
        mRewardedAd.loadAd();
        return true;
    }
}
