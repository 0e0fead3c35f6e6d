/*
 * Adapts one target object to several callback interfaces at once. Each override casts target to
 * the type it expects, so only the method that matches the target's real type can be called
 * without a cast failure.
 */
package app.handlers

import com.google.android.gms.tasks.OnSuccessListener
import com.mapbox.common.module.cronet.LazyEngine
import io.belledex.travelboast.VideoPreviewActivity

class CallbackAdapter(
    val target: Any
) : e.b_2<Any?>, ea.b_2.a_2, OnSuccessListener<Any?>, a3.p_2.a_2<Any?>, a1.f_2.c_2<Any?>, j0.h_2, se.e_2<Any?> {
    override fun attachCompleter(completer: a1.f_2.a_2<Any?>): Any? {
        val deferred = target as co.o0_2
        deferred.w0(g5.a_2(completer, deferred))
        return "Deferred.asListenableFuture"
    }

    // Storage permission request result
    override fun b(result: Any?) {
        val videoPreviewActivity = target as VideoPreviewActivity
        val map = result as Map<String, Boolean>
        // A permission missing from the result map keeps its previous flag instead of being reset
        // to false.
        videoPreviewActivity.readStorageGranted =
            map["android.permission.READ_EXTERNAL_STORAGE"] ?: videoPreviewActivity.readStorageGranted
        videoPreviewActivity.writeStorageGranted =
            map["android.permission.WRITE_EXTERNAL_STORAGE"] ?: videoPreviewActivity.writeStorageGranted
    }

    override fun c(w: se.w_2): Any? = target

    override fun d(d: Double): Double {
        val curve = target as j0.o_2
        val slope = curve.b
        val offset = curve.c
        val linearSlope = curve.d
        val threshold = curve.e
        val gamma = curve.a
        // Piecewise curve: at or above threshold it returns (slope*d + offset)^gamma, and below it
        // a straight line linearSlope*d. For example, with threshold 0.5 and linearSlope 2, d =
        // 0.2 gives 0.4.
        return if (d >= threshold) Math.pow(slope * d + offset, gamma) else linearSlope * d
    }

    override fun g(): Any? {
        (target as ca.m_2).i.b()
        return null
    }

    override fun invoke(result: Any?) {
        val y = target as x2.y_2
        (result as x2.e0_2.c_2).q(y)
    }

    override fun onSuccess(result: Any?) {
        LazyEngine.a(target as Function1<Any?, Unit>, result)
    }
}
