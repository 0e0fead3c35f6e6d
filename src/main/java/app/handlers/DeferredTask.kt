/*
 * Dispatches one of four deferred actions by kind, casting target and payload to the types each
 * case expects. Kind 0 re-enables the buy button and shows a purchase result. Kind 1 forwards an
 * observer and a result to the battery monitor. Kind 2, and any other value, pass an exception on.
 * The secondary constructor fixes kind at 2 and never uses its timestamp.
 */
package app.handlers

import com.mapbox.bindgen.Expected
import com.mapbox.common.BatteryMonitorObserver
import com.mapbox.common.battery.AndroidBatteryMonitor
import io.belledex.travelboast.BillingHelper
import io.belledex.travelboast.PremiumModelActivity

/**
 * Runs one of several deferred operations, selected by [kind], on [target] with [payload].
 */
class DeferredTask(
    private val kind: Int,
    private val target: Any?,
    private val payload: Any?,
) : Runnable {
    constructor(processor: androidx.media3.effect.h_2, exception: Exception, timestamp: Long) : this(
        2,
        processor,
        exception,
    )

    override fun run() {
        val data = payload
        val source = target

        when (kind) {
            0 -> {
                val activity = source as PremiumModelActivity
                val result = data as BillingHelper.PurchasesResult
                // The button is enabled before the result is shown, so it comes back whatever the
                // result holds.
                activity.binding.buyButton.isEnabled = true
                BillingHelper.showResult(activity, result)
            }

            1 -> {
                AndroidBatteryMonitor.a(source as BatteryMonitorObserver, data as Expected<*, *>)
            }

            2 -> {
                val processor = source as androidx.media3.effect.h_2
                val exception = data as Exception
                processor.j.a(x2.m0_2.a(exception))
            }

            else -> {
                // Every kind other than 0, 1 or 2 lands here, so an unexpected kind fails on this
                // cast unless the target happens to have the matching type.
                val task = source as h3.k_2
                val exception = data as Exception
                val callback = task.b
                callback.`this$0`.r.L(exception)
            }
        }
    }
}
