/*
 * Serves as three callbacks on one object, and each one casts the constructor's target to the type
 * its role needs, so an instance must be registered only for the role that matches its target. As
 * a consent-update listener it loads the consent form for a MapActivity, or it only records that
 * loading is in progress. As a failure listener it wraps the exception in a SubjectLifter failure
 * result and passes it to a function target. As a task continuation it handles a Remote Config
 * task: it resets cached state, pushes experiments and publishes rollout state to subscribers.
 */
package app.handlers

import android.util.Log
import com.google.android.gms.internal.consent_sdk.zza
import com.google.android.gms.internal.consent_sdk.zzbo
import com.google.android.gms.internal.consent_sdk.zzcz
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.liftsubject.SubjectLifter

/**
 * Callback holder for several targets: the consent-info-updated callback
 * that loads and shows the consent form if required, a failure listener
 * that forwards the error to a result callback, and the Firebase Remote
 * Config continuation that publishes activated configs.
 */
class ConsentAndRemoteConfigCallback(private val target: Any) :
    zd.c_2.b_2, OnFailureListener, od.g_2.d_2, Continuation<Any?, Boolean> {

    override fun onConsentInfoUpdateSuccess() {
        val activity = target as MapActivity
        // While ConsentHelper.isLoading is set, the update only marks the helper as initialized
        // and skips the form; otherwise the flag is cleared before the steps below run.
        if (ConsentHelper.isLoading) {
            ConsentHelper.isInitialized = true
            return
        }

        ConsentHelper.isInitialized = false

        val listener = ConsentFormDismissListener()
        val consentSdk = zza.zza(activity)
        // When ads can already be requested, the listener's a is called with null and no form is
        // loaded.
        if (consentSdk.zzb().canRequestAds()) {
            listener.a(null)
            return
        }
        consentSdk.zzd().zzc()
        val consentForms = consentSdk.zzc()
        zzcz.zza()
        consentForms.zzb(zzbo(activity, listener), listener::a, true)
    }

    override fun onFailure(e: Exception) {
        @Suppress("UNCHECKED_CAST")
        val callback = target as (Any) -> Any?
        callback(SubjectLifter.Result.Failure(e))
    }

    /**
     * A failed task returns false and changes nothing. A successful task returns true even when
     * the stored result is null or publishing fails, because those cases are only logged.
     */
    override fun then(task: Task<Any?>): Boolean {
        val remoteConfig = target as zf.e_2
        return if (task.isSuccessful) {
            val cache = remoteConfig.d
            // The c field of cache is replaced with an already-completed task, and the file named
            // by b of storage is deleted, each under the lock of the object that holds it.
            synchronized(cache) {
                cache.c = Tasks.forResult(null)
            }
            val storage = cache.b
            synchronized(storage) {
                storage.a.deleteFile(storage.b)
            }
            val result = task.result as com.google.firebase.remoteconfig.internal.b_2?
            if (result != null) {
                val experiments = result.d
                val abt = remoteConfig.b
                // Experiments are pushed only when b of remoteConfig is non-null. The two caught
                // exception types are logged at different levels, and neither stops rollout
                // publishing.
                if (abt != null) {
                    try {
                        abt.b(zf.e_2.c(experiments))
                    } catch (e: pp.b_2) {
                        Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e)
                    } catch (e: ie.a_2) {
                        Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e)
                    }
                }
                val handler = remoteConfig.l
                try {
                    // The rollout state is computed once from the result, and one job per
                    // subscriber is then handed to executor c. If zf.g_2 is thrown while computing
                    // or submitting, the warning is logged and the remaining subscribers are
                    // skipped.
                    val rolloutsState = handler.b.a(result)
                    for (subscriber in handler.d) {
                        handler.c.execute(bg.d_2(0, subscriber, rolloutsState))
                    }
                } catch (e: zf.g_2) {
                    Log.w(
                        "FirebaseRemoteConfig",
                        "Exception publishing RolloutsState to subscribers. Continuing to listen for changes.",
                        e
                    )
                }
            } else {
                Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.")
            }
            true
        } else {
            false
        }
    }
}
