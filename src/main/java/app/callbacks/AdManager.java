/*
 * Keeps the app's ad state in static fields shared by all callers, guarded by two locks:
 * interstitialLock for the rewarded path and appOpenLock for the app-open path. Loads are skipped
 * for users with cached purchases, and a loading flag keeps a second load from starting while one
 * is running. The app-open path records the ad, its load time and a pending result, so a caller
 * can take the ad, show it and learn the outcome. Both pa.l_2 callbacks log every full-screen
 * event; on dismissal they hand the pending receiver either the rewarded ad or null, or else TRUE,
 * and a failed app-open show reports FALSE.
 */
package app.callbacks;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.internal.ads.zzccg;

import io.belledex.travelboast.PurchaseQueryManager;
import io.belledex.travelboast.VideoPreviewActivity;

import java.util.ArrayList;

/**
 * Loads and shows the app's full-screen ads.
 */
public final class AdManager {
    public static mb.a_2 interstitialAd;
    public static zzccg rewardedAd;
    public static AdLoadCallbackImpl pendingCallback;
    /**
     * Set under interstitialLock when a rewarded load starts; while it is true, later calls only
     * queue their callback.
     */
    public static boolean interstitialLoading;

    public static final Object interstitialLock = new Object();
    /**
     * Callbacks queued by loadRewardedAd, one per call including duplicates, always added under
     * interstitialLock.
     */
    public static final ArrayList pendingRequests = new ArrayList();
    public static final Object appOpenLock = new Object();
    public static final ArrayList appOpenRequests = new ArrayList();
    /**
     * Receives the outcome of the app-open ad shown by ActivityAction, which sets this field
     * before calling show.
     */
    public static AdContentCallbackImpl pendingResult;
    public static cb.a_2 appOpenAd;
    /**
     * SystemClock.elapsedRealtime in milliseconds, compared against the one-hour limit in
     * showAppOpenAdIfAvailable; it is 0 once the ad has been taken.
     */
    public static long appOpenLoadTime;
    /**
     * Set to true under appOpenLock when a load starts, so that overlapping loadAppOpenAd calls
     * return early.
     */
    public static boolean appOpenLoading;
    public static long lastLoadTime;
    public static final pa.l_2 fullScreenCallback = new pa.l_2() {
        @Override
        public final void a() {
            mb.a_2 currentAd = AdManager.interstitialAd;
            logAd("onAdDismissedFullScreenContent()");
            // Under the lock, gives the pending handler the rewarded ad if one is held, or null
            // otherwise, then clears rewardedAd so that one ad is delivered only once.
            synchronized (AdManager.interstitialLock) {
                if (AdManager.rewardedAd != null) {
                    AdLoadCallbackImpl local2 = AdManager.pendingCallback;
                    if (local2 != null) {
                        zzccg local3 = AdManager.rewardedAd;
                        if (local3 != null) {
                            (local2.handler).invoke(local3);
                        }
                    }
                } else {
                    AdLoadCallbackImpl local = AdManager.pendingCallback;
                    if (local != null) {
                        (local.handler).invoke(null);
                    }
                }

                AdManager.rewardedAd = null;
                kn.r_2 unit = kn.r_2.a;
            }
        }

        @Override
        public final void b(pa.b_2 error) {
            mb.a_2 currentAd = AdManager.interstitialAd;
            logAd("onAdFailedToShowFullScreenContent()");
        }

        @Override
        public final void c() {
            mb.a_2 currentAd = AdManager.interstitialAd;
            logAd("onAdShowedFullScreenContent()");
        }
    };

    public static final pa.l_2 appOpenCallback = new pa.l_2() {
        @Override
        public final void a() {
            mb.a_2 currentAd = AdManager.interstitialAd;
            logAd("onAdDismissedFullScreenContent()");
            // Reports TRUE to the pending result under appOpenLock once the ad is dismissed.
            synchronized (AdManager.appOpenLock) {
                AdContentCallbackImpl local2 = AdManager.pendingResult;
                if (local2 != null) {
                    Boolean local3 = Boolean.TRUE;
                    (local2.owner).invoke(local3);
                    kn.r_2 unit = kn.r_2.a;
                }
            }
        }

        @Override
        public final void b(pa.b_2 error) {
            mb.a_2 currentAd = AdManager.interstitialAd;
            logAd("onAdFailedToShowFullScreenContent()");
            // A failed show reports FALSE to the same pending result, read here without taking
            // appOpenLock.
            AdContentCallbackImpl local2 = AdManager.pendingResult;
            if (local2 != null) {
                Boolean local3 = Boolean.FALSE;
                (local2.owner).invoke(local3);
            }
        }

        @Override
        public final void c() {
            mb.a_2 currentAd = AdManager.interstitialAd;
            logAd("onAdShowedFullScreenContent()");
        }
    };

    public static void logAd(String message) {
        Log.d("TbAdManager", message);
    }

    /**
     * Starts loading the app-open ad unless the user has purchases or a load is already running.
     */
    public static void loadAppOpenAd(final Activity activity) {
        // Users with cached purchases never start an app-open load.
        if (PurchaseQueryManager.hasCachedPurchases()) {
            return;
        }
        synchronized (appOpenLock) {
            // If a load is already in flight this call does nothing, so at most one app-open load
            // runs at a time.
            if (appOpenLoading) {
                return;
            }
            appOpenLoading = true;
            String adUnitId = "YOUR_AD_UNIT_ID_1";
            pa.g_2.a_2 requestBuilder = new pa.g_2.a_2();
            // The load result is delivered to a new InterstitialLoadCallback.
            cb.a_2.load(activity, adUnitId, new pa.g_2(requestBuilder), new InterstitialLoadCallback());
            kn.r_2 unit = kn.r_2.a;
        }
    }

    /** Reloads the app-open ad when none is cached or the cached one is at least an hour old. */
    public static void showAppOpenAdIfAvailable(final Activity activity) {
        // Java monitors are reentrant, so the nested loadAppOpenAd call can take appOpenLock again
        // while it is held here.
        synchronized (appOpenLock) {
            kn.r_2 unit;
            if (appOpenAd != null) {
                long age = SystemClock.elapsedRealtime() - appOpenLoadTime;
                // 3600000 ms is one hour: an ad loaded 1800000 ms ago is kept, while one loaded
                // 3700000 ms ago triggers a reload.
                if (age >= 3600000L) {
                    loadAppOpenAd(activity);
                }
            } else {
                loadAppOpenAd(activity);
            }

            unit = kn.r_2.a;
        }
    }

    public static void loadRewardedAd(VideoPreviewActivity activity, ActionLambda callback) {
        if (PurchaseQueryManager.hasCachedPurchases()) {
            return;
        }
        synchronized (interstitialLock) {
            // The callback is queued before the loading check, so requests that arrive during a
            // load still wait in the list.
            pendingRequests.add(callback);
            if (interstitialLoading) {
                return;
            }
            interstitialLoading = true;
            String adUnitId = "YOUR_AD_UNIT_ID_2";
            pa.g_2.a_2 requestBuilder = new pa.g_2.a_2();
            mb.a_2.load(activity, adUnitId, new pa.g_2(requestBuilder), new RewardedLoadCallback());
            kn.r_2 unit = kn.r_2.a;
        }
    }

    /**
     * @see AdLoadCallbackImpl
     */
    public abstract static class AdLoadCallback {
    }

    public abstract static class AdContentCallback {
    }
}
