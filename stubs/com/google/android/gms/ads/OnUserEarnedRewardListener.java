/* Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves; see MobileAds.java. */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
