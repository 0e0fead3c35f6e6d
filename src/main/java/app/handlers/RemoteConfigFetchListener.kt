/*
 * Bridges three callbacks to one target: a signature transform, a listener call with the e value
 * of w0, and the completion of a remote config fetch. onComplete marks the manager loaded and
 * drains its waiting listeners.
 */
package app.handlers

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.mapbox.bindgen.Expected
import com.mapbox.common.crypto.PublicKeyImpl
import java.security.Signature

class RemoteConfigFetchListener(
    val target: Any
) : OnCompleteListener<Any?>,
    Expected.Transformer<com.mapbox.common.crypto.Signature, Any>,
    a3.p_2.a_2<x2.e0_2.c_2> {
    override fun invoke(input: com.mapbox.common.crypto.Signature): Any {
        return PublicKeyImpl.a(target as Signature, input)
    }

    override fun invoke(listener: x2.e0_2.c_2) {
        val w0 = target as f3.w0_2
        listener.r(w0.e)
    }

    override fun onComplete(task: Task<Any?>) {
        val remoteConfigManager = target as RemoteConfigManager
        // Listeners run whether or not the fetch succeeded, because the success flag is only
        // logged. Setting loaded, running the listeners and clearing the list all happen under the
        // manager's lock.
        synchronized(remoteConfigManager.lock) {
            val success = task.isSuccessful()
            remoteConfigManager.loaded = true
            Log.d("RemoteConfig", "fetch result = $success")
            val iterator = remoteConfigManager.listeners.iterator()
            while (iterator.hasNext()) {
                val listener = iterator.next()
                (listener as Function0<*>).invoke()
            }
            // The list is cleared after the loop, so each queued listener runs once for this
            // completion.
            remoteConfigManager.listeners.clear()
        }
    }
}
