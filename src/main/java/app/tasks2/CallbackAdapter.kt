/*
 * Adapts one target object to several callback interfaces. Each callback casts target to the type
 * it expects, so a mismatched target fails with ClassCastException only when that callback fires.
 * type selects the branch in invoke. The secondary constructor fixes type at 0 and keeps only the
 * DispatchImpl.
 */
package app.tasks2

import android.content.Intent
import android.net.Uri
import android.util.Log
import app.common.ListenerQueue
import app.media2.MediaRecipes
import app.media.PlayerEvents
import app.media.UriPickRequest
import app.playback.PlaybackSnapshot
import app.result.ResultCallback
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.b_2
import com.google.firebase.remoteconfig.internal.c_2
import com.mapbox.maps.MapLoadingError
import com.mapbox.maps.MapLoadingErrorDelegate
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.NativeObserver

class CallbackAdapter(@JvmField val target: Any?, @JvmField val type: Int) :
    ListenerQueue.Action<Any?>, MapLoadingErrorDelegate, SuccessContinuation<Any?, Any?>, ResultCallback<Any?> {

    constructor(dispatchImpl: DispatchImpl, response: QueryResponse) : this(dispatchImpl, 0)

    /**
     * onFinished runs first for every outcome, including a null Uri. Only a non-null Uri gets a
     * persistable read-grant attempt and reaches onResult. A SecurityException from the grant is
     * only logged, and the Uri is still delivered.
     */
    override fun onUriPicked(result: Any?) {
        val request = target as UriPickRequest
        val uri = result as Uri?
        request.onFinished.invoke()
        if (uri != null) {
            val recipes = MediaRecipes
            val context = request.context
            try {
                context.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (e: SecurityException) {
                Log.d("MediaRecipes", "No persistable grant for $uri")
            }
            request.onResult.invoke(uri)
        }
    }

    override fun invoke(listener: Any?) {
        when (type) {
            0 -> {
                val dispatchImpl = target as DispatchImpl
                val stageListener = listener as StageHost.Listener
                val source = dispatchImpl.source
                // Throws if source has no sequences or the first sequence has no items.
                val media = source.sequences[0].items[0].media
            }
            else -> {
                // Any type other than 0 treats target as a PlaybackSnapshot and forwards its
                // reason and active flag to the listener.
                val snapshot = target as PlaybackSnapshot
                val playerListener = listener as PlayerEvents.Listener
                val active = snapshot.active
                playerListener.onStateChanged(snapshot.reason, active)
            }
        }
    }

    override fun sendMapLoadingError(error: MapLoadingError) {
        MapboxMap.t(target as NativeObserver, error)
    }

    /**
     * Returns an already completed task holding target, so the continuation yields the stored
     * fetch response at once.
     */
    override fun then(p1: Any?): Task<Any?> {
        val fetchResponse = target as c_2.a_2?
        val container = p1 as b_2?
        return Tasks.forResult(fetchResponse)
    }
}
