// Stand-in for Google Mobile Ads' rewarded ads: the reward a user earned by watching an ad.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
