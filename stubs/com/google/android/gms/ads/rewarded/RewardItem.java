// Stand-in for the Mobile Ads API's reward (com.google.android.gms.ads): see MobileAds.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
}
