package app.handlers;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import io.belledex.travelboast.SubscriptionManager;
import io.belledex.travelboast.VideoPreviewActivity;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * Static ad state for the whole app; rewardLock guards the rewarded fields and interstitialLock
 * the interstitial ones.
 */
public final class AdManager {
    public static RewardedInterstitialAd rewardedAd;
    public static boolean rewardedLoading;
    public static long lastRewardLoadTime;
    public static RewardItem pendingAd;
    public static ZCallbackHolder rewardCallback;
    public static InterstitialAd interstitialAd;
    public static boolean interstitialLoading;
    public static long lastInterstitialLoadTime;
    public static CallbackHolder rewardListener;

    public static final Object rewardLock;
    public static final ArrayList<Function1<? super Boolean, ?>> rewardQueue;
    public static final Object interstitialLock;
    public static final ArrayList<Function1<? super Boolean, ?>> interstitialQueue;

    public static final FullScreenContentCallback rewardedCallbacks;
    public static final FullScreenContentCallback interstitialCallbacks;

    static {
        rewardLock = new Object();
        rewardQueue = new ArrayList<>();
        interstitialLock = new Object();
        interstitialQueue = new ArrayList<>();

        rewardedCallbacks = new FullScreenContentCallback() {
            @Override
            public final void onAdDismissedFullScreenContent() {
                RewardedInterstitialAd ad = rewardedAd;
                logEvent("onAdDismissedFullScreenContent()");
                synchronized (AdManager.rewardLock) {
                    // A reward earned while the ad was showing goes to the callback; otherwise the
                    // callback gets null, meaning it closed with no reward.
                    if (pendingAd != null) {
                        ZCallbackHolder cb = rewardCallback;
                        if (cb != null) {
                            RewardItem reward = pendingAd;
                            if (reward != null) {
                                cb.callback.invoke(reward);
                            }
                        }
                    } else {
                        ZCallbackHolder cb = rewardCallback;
                        if (cb != null) {
                            cb.callback.invoke(null);
                        }
                    }
                    // Cleared, so a reward is delivered once and not carried into the next
                    // showing.
                    pendingAd = null;
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                }
            }

            @Override
            public final void onAdFailedToShowFullScreenContent(AdError error) {
                RewardedInterstitialAd ad = rewardedAd;
                logEvent("onAdFailedToShowFullScreenContent()");
            }

            @Override
            public final void onAdShowedFullScreenContent() {
                RewardedInterstitialAd ad = rewardedAd;
                logEvent("onAdShowedFullScreenContent()");
            }
        };

        interstitialCallbacks = new FullScreenContentCallback() {
            @Override
            public final void onAdDismissedFullScreenContent() {
                RewardedInterstitialAd ad = rewardedAd;
                logEvent("onAdDismissedFullScreenContent()");
                synchronized (AdManager.interstitialLock) {
                    CallbackHolder cb = rewardListener;
                    if (cb != null) {
                        // TRUE means the interstitial was shown and dismissed; the failure path
                        // below passes FALSE.
                        cb.callback.invoke(Boolean.TRUE);
                        kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    }
                }
            }

            @Override
            public final void onAdFailedToShowFullScreenContent(AdError error) {
                RewardedInterstitialAd ad = rewardedAd;
                logEvent("onAdFailedToShowFullScreenContent()");
                CallbackHolder cb = rewardListener;
                if (cb != null) {
                    cb.callback.invoke(Boolean.FALSE);
                }
            }

            @Override
            public final void onAdShowedFullScreenContent() {
                RewardedInterstitialAd ad = rewardedAd;
                logEvent("onAdShowedFullScreenContent()");
            }
        };
    }

    public static void logEvent(String message) {
        Log.d("TbAdManager", message);
    }

    public static void loadInterstitial(Activity activity) {
        // Users with cached purchases get no ads, so no load is started.
        if (SubscriptionManager.INSTANCE.hasCachedPurchases()) {
            return;
        }
        synchronized (interstitialLock) {
            // Only one load runs at a time; calls made during a load return without sending
            // another request.
            if (!interstitialLoading) {
                interstitialLoading = true;
                AdRequest request = new AdRequest.Builder().build();
                InterstitialAd.load(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", request, new InterstitialAdHolder());
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
            }
        }
    }

    public static void ensureInterstitial(Activity activity) {
        boolean needsReload = false;
        synchronized (interstitialLock) {
            if (interstitialAd != null) {
                // A cached interstitial older than one hour (3,600,000 ms) is reloaded;
                // elapsedRealtime keeps counting through deep sleep, so the age stays accurate.
                long cacheDuration = 3600000L;
                needsReload = (SystemClock.elapsedRealtime() - lastInterstitialLoadTime) >= cacheDuration;
            } else {
                needsReload = true;
            }
            if (needsReload) {
                // Called while interstitialLock is held; loadInterstitial takes the same lock
                // again, which works because Java monitors are reentrant.
                loadInterstitial(activity);
            }
            kotlin.Unit unit = kotlin.Unit.INSTANCE;
        }
    }

    public static void requestRewardedAd(VideoPreviewActivity activity, Function1<? super Boolean, ?> callback) {
        // Users with cached purchases get no ads; the callback is not even queued.
        if (SubscriptionManager.INSTANCE.hasCachedPurchases()) {
            return;
        }

        synchronized (rewardLock) {
            // The callback is queued before the loading check, so callers who arrive during a load
            // are kept and share that one request.
            rewardQueue.add(callback);
            if (!rewardedLoading) {
                rewardedLoading = true;
                AdRequest request = new AdRequest.Builder().build();
                RewardedInterstitialAd.load(activity, "YOUR_REWARDED_AD_UNIT_ID", request, new RewardedAdCallback());
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
            }
        }
    }

    public abstract static class AdLoadCallback {
    }

    public abstract static class AdShowCallback {
    }
}
