/*
 * Adapts one target object to several callback roles, with each method casting target to the type
 * its role needs: a takes an n8_2, accept a PendingIntent, onFailure a ResultCallback and
 * incrementTableCounts a MutableStateFlow of IntArray. A call whose cast does not match the target
 * throws ClassCastException. The Int constructor builds that flow with size zeroed counts.
 */
package app.tasks

import android.app.PendingIntent
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils

import app.callbacks.ResultCallback
import app.results.TaskResultUtils

import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.internal.location.zzaz
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.TaskCompletionSource

import fc.m2_2
import fc.n8_2
import fc.r8_2
import fc.v3_2
import fc.w8_2

import kotlinx.coroutines.flow.MutableStateFlow

class DelegatingCallback(val target: Any) : RemoteCall<Any, Any>, w8_2, OnFailureListener {

    constructor(size: Int) : this(MutableStateFlow(IntArray(size)))

    override fun a(str: String?, str2: String?, bundle: Bundle?) {
        val service: n8_2 = target as n8_2
        // With no app id the event is not forwarded; the message goes to the logger taken from
        // service.l, and nothing is logged when l is null.
        if (TextUtils.isEmpty(str)) {
            val context: v3_2? = service.l
            if (context != null) {
                val logger: m2_2 = context.i
                v3_2.c(logger)
                logger.f.b("AppId not known when logging event", str2)
            }
            return
        }
        service.zzl().m(r8_2(this, str, str2, bundle))
    }

    @Throws(RemoteException::class)
    override fun accept(obj: Any, obj2: Any) {
        val pendingIntent = target as PendingIntent
        val client = obj as zzaz
        val source = obj2 as TaskCompletionSource<*>
        // If zzt throws, source is left incomplete and the RemoteException propagates to the
        // caller.
        client.zzt(pendingIntent)
        source.setResult(null)
    }

    override fun onFailure(exc: Exception) {
        (target as ResultCallback).onResult(TaskResultUtils.fromException(exc))
    }

    @Suppress("UNCHECKED_CAST")
    fun incrementTableCounts(tableIds: Set<Int>) {
        if (!tableIds.isEmpty()) {
            val stateFlow = target as MutableStateFlow<IntArray>
            // Copy, change and compare-and-set repeat until no other writer has replaced the array
            // in between; for example, counts [0, 2, 5] with ids {1, 3} become [0, 3, 5], and an
            // id past the end changes nothing.
            while (true) {
                val counts: IntArray = stateFlow.value
                val newCounts = IntArray(counts.size)
                for (i in counts.indices) {
                    newCounts[i] = if (tableIds.contains(Integer.valueOf(i))) counts[i] + 1 else counts[i]
                }
                if (stateFlow.compareAndSet(counts, newCounts)) {
                    return
                }
            }
        }
    }
}
