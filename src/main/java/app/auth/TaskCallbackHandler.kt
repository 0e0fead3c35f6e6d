/*
 * Answers task, indoor-map and webview-initialization callbacks, and each callback casts the
 * shared `target` to its own type. The target must therefore match the callback that will fire,
 * and the no-argument constructor leaves it null, so every callback on such an instance fails at
 * its cast. Task completion sets a `SmartLockViewModel` result, and indoor updates are copied into
 * an `IndoorFloorController`. The continuation adds an App Check token fragment to a `Uri`. `zza`
 * and `zzb` report webview initialization failure and success for a `SignalGenerator`, and they
 * share its `retryCount` and `initialized` flags.
 */
package app.auth

import android.net.Uri
import android.util.Log
import android.util.Pair
import app.adformat.AdKind
import app.ads.ErrorDialogClick
import app.appcheck.TokenResult
import app.config.ClientConfig
import app.errors.StatusCode
import app.holder.AdLogger
import app.indoor.IndoorFloorController
import app.result.ResolutionRequired
import app.result.Result
import app.signals.SignalGenerator
import app.signals.SignalWebView
import app.signals.VehicleSpec
import app.support.LoggerConfig
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.internal.ads.zzbie
import com.google.android.gms.internal.ads.zzhbf
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.internal.GenericIdpActivity
import com.mapbox.maps.IndoorManager
import com.mapbox.maps.IndoorState

class TaskCallbackHandler(var target: Any?) : zzhbf<Any?>, Continuation<Any?, Any?>, OnCompleteListener<Any?>,
    IndoorManager.OnIndoorUpdatedCallback {

    constructor() : this(null)

    /**
     * Success is checked first, so a successful task always yields the stored credential, whatever
     * its exception holds.
     */
    override fun onComplete(task: Task<Any?>) {
        val o = target as SmartLockViewModel
        if (task.isSuccessful) {
            o.setResult(Result.success(o.credential))
            return
        }
        // A failed task whose exception is null or of any other type falls through to the logged
        // `StatusCode(0, …)` failure.
        if (task.exception is ResolvableApiException) {
            val exception = task.exception as ResolvableApiException
            o.setResult(Result.failure(ResolutionRequired(100, exception.status.c)))
            return
        }
        Log.w(
            "SmartLockViewModel",
            "Non-resolvable exception: " + task.exception
        )
        o.setResult(Result.failure(StatusCode(0, task.exception, "Error when saving credential.")))
    }

    override fun onIndoorUpdated(indoorState: IndoorState) {
        val thisRef = target as IndoorFloorController
        // When disabled, it returns before storing anything, so the controller keeps its previous
        // floors and selection.
        if (!thisRef.settings.enabled) {
            return
        }

        val floors = indoorState.floors
        val selectedFloorId = indoorState.selectedFloorId
        // The state is stored before the view update and `refresh()`, so both of them see the new
        // floors.
        thisRef.floors = floors
        thisRef.selectedFloorId = selectedFloorId
        thisRef.indoorSelectorView
            .update(
                selectedFloorId,
                floors
            )
        thisRef.refresh()
    }

    override fun then(task: Task<Any?>): Any? {
        val uri = target as Uri
        val idpState = GenericIdpActivity.X
        val builder = uri.buildUpon()
        // A failed task leaves the builder untouched, so the original `uri` comes back unchanged.
        if (task.isSuccessful) {
            val result = task.result as TokenResult
            if (result.error() != null) {
                Log.w(
                    "GenericIdpActivity",
                    "Error getting App Check token; using placeholder token instead. Error: " + result.error()
                )
            }
            // The fragment is set even when `error()` is non-null, because the token returned with
            // the error is still used. A token "abc" gives the fragment "fac=abc".
            builder.fragment("fac=" + result.token())
        } else {
            Log.e(
                "GenericIdpActivity",
                "Unexpected error getting App Check token: " + task.exception!!.message
            )
        }
        return builder.build()
    }

    override fun zza(e: Throwable) {
        ErrorDialogClick.instance.reporter.zzg(e, "SignalGeneratorImpl.initializeWebViewForSignalCollection")
        val q = target as SignalGenerator
        val thisRef = q.pingClient
        val pairs = arrayOf(
            Pair("sgf_reason", e.message),
            Pair("se", "query_g"),
            Pair("ad_format", AdKind.BANNER.name),
            Pair("rtype", Integer.toString(6)),
            Pair("scar", "true"),
            Pair("sgi_rn", Integer.toString(q.retryCount.get()))
        )

        VehicleSpec.report(thisRef, "sgf", *pairs)
        val logger = LoggerConfig.level
        val message = "Failed to initialize webview for loading SDKCore. "
        AdLogger.error(message, e)
        val key = zzbie.zzlc
        val pm = ClientConfig.instance
        val t = pm.flags.zzd(key) as Boolean
        // When flag `zzlc` is off, or a success already set `initialized`, no retry is attempted.
        if (!t || q.initialized.get()) return
        // Retries the webview initialization while under the configured limit.
        val c = q.retryCount.getAndIncrement()
        val key2 = zzbie.zzld
        if (c < pm.flags.zzd(key2) as Int) {
            q.initializeWebView()
        }
    }

    /**
     * The "sgs" report and the `initialized` flag both depend on flag `zzlc`. With the flag off,
     * `initialized` stays false, but `zza` also skips retries in that case.
     */
    override fun zzb(o: Any?) {
        o as SignalWebView?
        val logger = LoggerConfig.level
        val message = "Initialized webview successfully for SDKCore."
        AdLogger.info(message)
        val key = zzbie.zzlc
        val t = ClientConfig.instance.flags.zzd(key) as Boolean
        if (t) {
            val q = target as SignalGenerator
            val thisRef = q.pingClient
            val pairs = arrayOf(
                Pair("se", "query_g"),
                Pair("ad_format", AdKind.BANNER.name),
                Pair("rtype", Integer.toString(6)),
                Pair("scar", "true"),
                Pair("sgi_rn", Integer.toString(q.retryCount.get()))
            )

            VehicleSpec.report(thisRef, "sgs", *pairs)
            // Once this is set, any later `zza` call returns before retrying.
            q.initialized.set(true)
        }
    }
}
