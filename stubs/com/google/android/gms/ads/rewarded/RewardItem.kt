// Google Mobile Ads' reward (stand-in, see com/google/android/gms/ads/MobileAds.kt).
package com.google.android.gms.ads.rewarded

class RewardItem(val amount: Int, val type: String)
