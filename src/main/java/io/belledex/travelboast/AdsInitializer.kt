/*
 * Starts the ads client once and answers whether video saving is allowed. Only the caller that
 * first flips initStarted does any work in initialize. Under the manager's stateLock it either
 * queues its callback behind a start already running or stops if the manager is already
 * initialized; otherwise it marks the manager as initializing. Then, under managerLock, it
 * connects the client, runs the start on a background executor, a serial executor or the calling
 * thread, and creates the interstitial, rewarded and app-open preloaders. isVideoSavingAllowed
 * reads appState, which has to be assigned before it can ever return true.
 */
package io.belledex.travelboast

import adformat.AdFormatType
import adsclient.AdsClientSettings
import adsclient.AdsSettingManager
import adsclient.AppOpenPreloader
import adsclient.InitListener
import adsclient.InitRunnable
import adsclient.InterstitialPreloader
import adsclient.RewardedPreloader
import adtasks.ManagerTask
import android.app.Activity
import android.content.Context
import android.os.RemoteException
import app.callbacks.EmptyCallback
import com.google.android.gms.internal.ads.zzbie
import com.google.android.gms.internal.ads.zzbkc
import com.google.android.gms.internal.ads.zzbum
import app.hinge.LocaleUtils
import support.AdsExecutors
import support.AdsLog
import java.util.concurrent.atomic.AtomicBoolean

object AdsInitializer {
    val initStarted = AtomicBoolean(false)
    val adsInitialized = AtomicBoolean(false)
    val adsLoading = AtomicBoolean(false)

    var appState: PreferencesStorage? = null
    var appContext: Context? = null

    fun initialize(context: Context) {
        // getAndSet returns the old value, so every call after the first returns at once, whether
        // it is concurrent or repeated; the flag is never cleared here, even when the first call
        // stops early.
        if (!initStarted.getAndSet(true)) {
            val callback = EmptyCallback()
            val manager = AdsSettingManager.getInstance()
            synchronized(manager.stateLock) {
                // Returning here skips the client connection, the start and the preloader setup
                // below for this call.
                if (manager.isInitializing) {
                    manager.listeners.add(callback)
                    return
                }
                if (manager.isInitialized) {
                    manager.getInitializationStatus()
                    return
                }
                manager.isInitializing = true
                manager.listeners.add(callback)
            }
            synchronized(manager.managerLock) {
                try {
                    manager.connect(context)
                    val client = manager.client
                    if (client != null) {
                        client.setInitializationListener(InitListener(manager))
                        manager.client.setAdapterCreator(zzbum())
                    }
                } catch (e: RemoteException) {
                    AdsLog.error("MobileAdsSettingManager initialization failed", e)
                }
                zzbie.zza(context)
                // Both non-default branches also need the same AdsClientSettings flag to be true.
                // Each zze() value is cast to Boolean, so a non-Boolean result throws.
                if ((zzbkc.zza.zze() as Boolean) &&
                    (AdsClientSettings.instance.flags.zzd(zzbie.zzmA) as Boolean)
                ) {
                    AdsLog.info("Initializing on bg thread")
                    AdsExecutors.backgroundExecutor.execute(ManagerTask(manager, 3))
                } else if ((zzbkc.zzb.zze() as Boolean) &&
                    (AdsClientSettings.instance.flags.zzd(zzbie.zzmA) as Boolean)
                ) {
                    AdsExecutors.serialExecutor.execute(InitRunnable(manager))
                } else {
                    AdsLog.info("Initializing on calling thread")
                    manager.initializeNow()
                }
                // On the executor branches these preloaders are created while initialization may
                // still be running.
                manager.interstitialPreloader = InterstitialPreloader(context, AdFormatType.INTERSTITIAL)
                manager.rewardedPreloader = RewardedPreloader(context, AdFormatType.REWARDED)
                manager.appOpenPreloader = AppOpenPreloader(context, AdFormatType.APP_OPEN_AD)
            }
        }
    }

    fun isVideoSavingAllowed(activity: Activity): Boolean {
        appState?.let { appState ->
            if (appState.getState() == PreferencesStorage.State.COMPLETED) {
                // A missing count reads as 0, which fails this check; a count of 1 or more passes.
                if ((appState.preferences.getInt("VIDEO_SAVING_COUNT", 0) < 1).not()) {
                    if (StoredPurchaseData.hasCachedPurchases().not()) {
                        return LocaleUtils.getLocale(activity.resources.configuration).country != "RU"
                    }
                }
            }
        }

        // Reached when appState is null or when any check above fails.
        return false
    }
}
