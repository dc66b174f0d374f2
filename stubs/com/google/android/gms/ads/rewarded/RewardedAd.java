// Stand-in for Google Mobile Ads' rewarded ads (com.google.android.gms:play-services-ads), which is not served here.
// No ad is ever loaded. Only a test's own call to setAdLoadedForTest loads one; showing it earns the reward and closes.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

public class RewardedAd {
    private static boolean sAdLoaded;

    /** For tests only: an ad is loaded (true) or none is (false). */
    public static void setAdLoadedForTest(boolean loaded) {
        sAdLoaded = loaded;
    }

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd() {
        // No ad network here: nothing is loaded.
    }

    public boolean isLoaded() {
        return sAdLoaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        sAdLoaded = false;
        callback.onUserEarnedReward(new RewardItem());
        callback.onRewardedAdClosed();
    }
}
