package app.handlers;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.internal.ads.zzccg;

import io.belledex.travelboast.BillingHelper;
import io.belledex.travelboast.VideoPreviewActivity;

import java.util.ArrayList;

/**
 * Static ad state for the whole app; rewardLock guards the rewarded fields and interstitialLock
 * the interstitial ones.
 */
public final class AdManager {
    public static eb.a_2 rewardedAd;
    public static boolean rewardedLoading;
    public static long lastRewardLoadTime;
    public static zzccg pendingAd;
    public static ZCallbackHolder rewardCallback;
    public static ua.a_2 interstitialAd;
    public static boolean interstitialLoading;
    public static long lastInterstitialLoadTime;
    public static CallbackHolder rewardListener;

    public static final Object rewardLock;
    public static final ArrayList rewardQueue;
    public static final Object interstitialLock;
    public static final ArrayList interstitialQueue;

    public static final ha.l_2 rewardedCallbacks;
    public static final ha.l_2 interstitialCallbacks;

    static {
        rewardLock = new Object();
        rewardQueue = new ArrayList();
        interstitialLock = new Object();
        interstitialQueue = new ArrayList();

        rewardedCallbacks = new ha.l_2() {
            @Override
            public final void a() {
                eb.a_2 ad = rewardedAd;
                logEvent("onAdDismissedFullScreenContent()");
                synchronized (AdManager.rewardLock) {
                    // A reward earned while the ad was showing goes to the callback; otherwise the
                    // callback gets null, meaning it closed with no reward.
                    if (pendingAd != null) {
                        ZCallbackHolder cb = rewardCallback;
                        if (cb != null) {
                            zzccg reward = pendingAd;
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
                    cn.s_2 unit = cn.s_2.a;
                }
            }

            @Override
            public final void b(ha.b_2 error) {
                eb.a_2 ad = rewardedAd;
                logEvent("onAdFailedToShowFullScreenContent()");
            }

            @Override
            public final void c() {
                eb.a_2 ad = rewardedAd;
                logEvent("onAdShowedFullScreenContent()");
            }
        };

        interstitialCallbacks = new ha.l_2() {
            @Override
            public final void a() {
                eb.a_2 ad = rewardedAd;
                logEvent("onAdDismissedFullScreenContent()");
                synchronized (AdManager.interstitialLock) {
                    CallbackHolder cb = rewardListener;
                    if (cb != null) {
                        // TRUE means the interstitial was shown and dismissed; the failure path
                        // below passes FALSE.
                        cb.callback.invoke(Boolean.TRUE);
                        cn.s_2 unit = cn.s_2.a;
                    }
                }
            }

            @Override
            public final void b(ha.b_2 error) {
                eb.a_2 ad = rewardedAd;
                logEvent("onAdFailedToShowFullScreenContent()");
                CallbackHolder cb = rewardListener;
                if (cb != null) {
                    cb.callback.invoke(Boolean.FALSE);
                }
            }

            @Override
            public final void c() {
                eb.a_2 ad = rewardedAd;
                logEvent("onAdShowedFullScreenContent()");
            }
        };
    }

    public static void logEvent(String message) {
        Log.d("TbAdManager", message);
    }

    public static void loadInterstitial(Activity activity) {
        BillingHelper.instance.getClass();
        // Users with cached purchases get no ads, so no load is started.
        if (BillingHelper.hasCachedPurchases()) {
            return;
        }
        synchronized (interstitialLock) {
            // Only one load runs at a time; calls made during a load return without sending
            // another request.
            if (!interstitialLoading) {
                interstitialLoading = true;
                ha.g_2.a_2 builder = new ha.g_2.a_2();
                ha.g_2 request = new ha.g_2(builder);
                ua.a_2.load(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", request, new InterstitialAdHolder());
                cn.s_2 unit = cn.s_2.a;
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
            cn.s_2 unit = cn.s_2.a;
        }
    }

    public static void requestRewardedAd(VideoPreviewActivity activity, MediaActionHandler callback) {
        BillingHelper.instance.getClass();
        // Users with cached purchases get no ads; the callback is not even queued.
        if (BillingHelper.hasCachedPurchases()) {
            return;
        }

        synchronized (rewardLock) {
            // The callback is queued before the loading check, so callers who arrive during a load
            // are kept and share that one request.
            rewardQueue.add(callback);
            if (!rewardedLoading) {
                rewardedLoading = true;
                ha.g_2.a_2 builder = new ha.g_2.a_2();
                ha.g_2 request = new ha.g_2(builder);
                eb.a_2.load(activity, "YOUR_REWARDED_AD_UNIT_ID", request, new RewardedAdCallback());
                cn.s_2 unit = cn.s_2.a;
            }
        }
    }

    public abstract static class AdLoadCallback {
    }

    public abstract static class AdShowCallback {
    }
}
