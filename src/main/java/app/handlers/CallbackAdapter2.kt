/*
 * Adapts one target object to several callback interfaces, so a single instance can be registered
 * as a camera, render-frame, purchase, frame-error, result or object-construction callback. Each
 * override casts target to the type its interface expects and forwards the event. A mismatched
 * target fails with ClassCastException at the first call, not at construction. No state is kept
 * beyond the target reference.
 */
package app.handlers

import androidx.media3.effect.m_2.b
import billing.PurchasesListener
import camera.CameraStateTracker
import com.android.billingclient.api.BillingResult
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.mapbox.maps.CameraChangedCoalesced
import com.mapbox.maps.CameraChangedCoalescedCallback
import com.mapbox.maps.RenderFrameFinished
import com.mapbox.maps.RenderFrameFinishedCallback
import com.mapbox.maps.renderer.MapboxRenderer
import io.belledex.travelboast.BillingManager
import media.FrameProcessingException
import preview.PreviewTask
import requests.RequestController
import results.ResultCallback
import java.lang.reflect.Constructor

class CallbackAdapter2(
    val target: Any?
) : CameraChangedCoalescedCallback,
    RenderFrameFinishedCallback,
    PurchasesListener,
    androidx.media3.effect.q_2.a_2,
    ResultCallback,
    ObjectConstructor<Any> {

    override fun run(cameraChangedCoalesced: CameraChangedCoalesced) {
        val listener = target as CameraStateTracker
        listener.onCameraChanged(cameraChangedCoalesced.cameraState)
    }

    override fun run(renderFrameFinished: RenderFrameFinished) {
        MapboxRenderer.c(target as MapboxRenderer, renderFrameFinished)
    }

    override fun a(input: FrameProcessingException) {
        val listener = target as b
        listener.`this$0`.f.execute(PreviewTask(2, listener.`this$0`, input))
    }

    override fun onResult(value: Any?) {
        val listener = target as RequestController
        val enabled = value as Boolean
        // A pending request is completed with the inverted flag, so true from the callback passes
        // false. The pending slot is cleared afterwards whether or not one existed, so a repeated
        // result finds nothing to complete.
        listener.pending?.let { listener.complete(it.key, it.data, it.options, !enabled) }
        listener.pending = null
    }

    override fun onPurchasesResult(result: BillingResult, purchases: List<*>) {
        @Suppress("UNCHECKED_CAST")
        val listener = target as ((Any?) -> Any?)?
        BillingManager.purchaseHandler.handlePurchases(result, purchases)
        // Purchases reach the shared handler before the optional listener hears of them. Success
        // means only response code 0 (BillingResponseCode.OK), and a null target skips the
        // notification.
        listener?.invoke(BillingManager.PurchaseResult(result.responseCode == 0))
    }

    override fun construct(): Any {
        return ConstructorConstructor.s(target as Constructor<*>)
    }
}
