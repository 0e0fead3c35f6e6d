/*
 * Each method casts the single wrapped value to the type it needs, so only methods that match the
 * constructor used can run, and any other method throws ClassCastException. The Int constructor
 * gives an empty list that insert and removeMax keep as an array-backed max-heap. The Context
 * constructor gives the app's meta-data bundle, which sessionsEnabled reads. The primary
 * constructor can instead wrap a loader, an overlay or a continuation, used by zza and by the d
 * and e callbacks.
 */
package app.result

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import co.k_2
import com.google.android.gms.internal.ads.zzbie
import com.google.android.gms.internal.ads.zzcff
import com.google.android.gms.internal.ads.zzgri
import com.google.android.gms.internal.ads.zzgrj
import com.google.android.gms.internal.ads.zzhap
import com.google.android.gms.internal.ads.zzhbi
import fe.n_2
import ha.c_2
import pa.s_2
import qp.b_2
import qp.d_2
import qp.j_2
import qp.l_2
import qp.x_2
import ra.a0_2
import ra.b0_2
import v.i
import za.p_2

/** Shared holder whose [unwrappedState] is a map, a bundle, a heap list or a callback target, by constructor. */
class WrappedState(val unwrappedState: Any) : d_2<Any?>, zzgrj, zzhap {

    constructor() : this(HashMap<Any?, Any?>()) {
        HashMap<Any?, Any?>()
    }

    /**
     * Falls back to Bundle.EMPTY when the application declares no meta-data, so sessionsEnabled
     * then returns null rather than failing.
     */
    constructor(context: Context) : this(
        context.packageManager.getApplicationInfo(context.packageName, 128).metaData ?: Bundle.EMPTY
    )

    /**
     * The kind argument is not read, and every instance made here starts with an empty heap.
     */
    constructor(kind: Int) : this(ArrayList<Int>())

    override fun zza(): n_2 {
        val loader = unwrappedState as p_2
        return try {
            // Builds the request with a fresh empty Bundle and the BANNER name. A
            // NullPointerException raised during the call is passed to zzhbi.zzc, and that result
            // is returned instead.
            loader.j0(loader.b, null, c_2.BANNER.name, null, null, Bundle()).zza()
        } catch (e: NullPointerException) {
            zzhbi.zzc(e)
        }
    }

    override fun zza(event: zzgri) {
        val overlay = unwrappedState as b0_2
        // A non-empty event value is stored in overlay.a only while the zzbie.zzmU flag reads
        // false.
        if (!TextUtils.isEmpty(event.zzb())) {
            if (!(s_2.e.c.zzd(zzbie.zzmU) as Boolean)) {
                overlay.a = event.zzb()
            }
        }
        // Codes not listed below have only the effect above. Each callback is posted on the
        // zzcff.zzf executor rather than run inline.
        when (event.zza()) {
            8152 -> {
                val map = HashMap<String, String>()
                zzcff.zzf.execute(a0_2(overlay, "onLMDOverlayOpened", map))
            }

            8153 -> {
                val map = HashMap<String, String>()
                zzcff.zzf.execute(a0_2(overlay, "onLMDOverlayClicked", map))
            }

            8155 -> {
                val map = HashMap<String, String>()
                zzcff.zzf.execute(a0_2(overlay, "onLMDOverlayClose", map))
            }

            8157 -> {
                overlay.a = null
                overlay.b = null
                overlay.e = false
            }

            8160, 8161, 8162 -> {
                val map = HashMap<String, String>()
                // The failure callback carries the code as text, so code 8161 sends a map with
                // error set to "8161".
                map["error"] = event.zza().toString()
                zzcff.zzf.execute(a0_2(overlay, "onLMDOverlayFailedToOpen", map))
            }
        }
    }

    /** Adds [value] to the max-heap unless it already sits at the root or in the last slot. */
    @Suppress("UNCHECKED_CAST")
    fun insert(value: Int) {
        val heap = unwrappedState as MutableList<Int>
        // Duplicates are caught only at the root or the last slot: inserting 5 into [9, 5] returns
        // early, but inserting 5 into [9, 5, 7] adds a second 5.
        if (heap.isNotEmpty() && (heap[0] == value || heap[heap.size - 1] == value)) {
            return
        }
        var index = heap.size
        heap.add(value)
        while (index > 0) {
            // The parent of slot n is (n - 1) / 2 for n > 0: slot 4 gives ((4 + 1) ushr 1) - 1 =
            // 1, and slot 2 gives 0. Smaller parents shift down into the hole, and value is
            // written once where the climb stops.
            val parent = ((index + 1) ushr 1) - 1
            val parentValue = heap[parent]
            if (value <= parentValue) {
                break
            }
            heap[index] = parentValue
            index = parent
        }
        heap[index] = value
    }

    fun sessionsEnabled(): Boolean? {
        val bundle = unwrappedState as Bundle
        // Null means the key is absent, which lets callers tell an unset option from an explicit
        // false.
        if (bundle.containsKey("firebase_sessions_enabled")) {
            return bundle.getBoolean("firebase_sessions_enabled")
        }
        return null
    }

    /** Removes every copy of the heap's maximum and returns it. */
    @Suppress("UNCHECKED_CAST")
    fun removeMax(): Int {
        val heap = unwrappedState as MutableList<Int>
        // An empty heap throws NullPointerException after the i.a call.
        if (heap.size <= 0) {
            i.a("Set is empty")
            throw NullPointerException()
        }
        val top = heap[0]
        // Each pass moves the last element to the root and sifts it down, and passes repeat while
        // the root still equals top: [7, 7, 3] takes two passes and leaves [3].
        while (heap.isNotEmpty() && heap[0] == top) {
            heap[0] = heap.last()
            heap.removeAt(heap.size - 1)
            val size = heap.size
            val half = heap.size ushr 1
            var index = 0
            // Stopping at size / 2 guarantees that the left child 2 × index + 1 exists. For size
            // 5, only slots 0 and 1 are sifted.
            while (index < half) {
                val current = heap[index]
                val right = (index + 1) * 2
                val left = right - 1
                val leftValue = heap[left]
                if (right < size) {
                    val rightValue = heap[right]
                    // The larger child moves up, with the left child chosen on a tie. Sifting
                    // stops once neither child exceeds the current value.
                    if (rightValue > leftValue) {
                        if (rightValue > current) {
                            heap[index] = rightValue
                            heap[right] = current
                            index = right
                            continue
                        }
                        break
                    }
                }
                if (leftValue <= current) {
                    break
                }
                heap[index] = leftValue
                heap[left] = current
                index = left
            }
        }
        return top
    }

    @Suppress("UNCHECKED_CAST")
    override fun d(q: b_2<Any?>, r: x_2<Any?>) {
        val continuation = unwrappedState as k_2<Any?>
        // When r.a.b() holds, a null body fails the continuation with KotlinNullPointerException,
        // naming the method from the l_2 entry in the request's e map. Any other body resumes it
        // with success. When r.a.b() does not hold, the response is wrapped in j_2 and delivered
        // as a failure.
        if (r.a.b()) {
            val body = r.b
            if (body == null) {
                val request = q.a()
                val invocation = l_2::class.java.cast(request.e[l_2::class.java])!!
                val method = invocation.a
                continuation.resumeWith(
                    Result.failure(
                        KotlinNullPointerException(
                            "Response from " +
                                method.declaringClass.name +
                                '.' + method.name +
                                " was null but response body type was declared as non-null"
                        )
                    )
                )
                return
            }
            continuation.resumeWith(Result.success(body))
            return
        }
        continuation.resumeWith(Result.failure(j_2(r)))
    }

    @Suppress("UNCHECKED_CAST")
    override fun e(q: b_2<Any?>, t: Throwable) {
        // The throwable passes unchanged to the continuation as its failure.
        val continuation = unwrappedState as k_2<Any?>
        continuation.resumeWith(Result.failure(t))
    }
}
