package app.subscription

import android.os.Handler
import android.os.Looper
import io.belledex.travelboast.BillingHelper
import app.tasks2.TaskRunnable

/**
 * type 0 expects a NoSubscriptionFragment target and a PurchasesResult. Other values expect a
 * function target and a Result, which gets null on failure.
 */
class ResultCallback constructor(private val target: Any, private val type: Int) : Function1<Any?, Unit> {
    override fun invoke(raw: Any?) {
        when (type) {
            0 -> {
                val activity = target as NoSubscriptionFragment
                val result = raw as BillingHelper.PurchasesResult
                activity.r()?.let {
                    // Runs on the main thread; nothing is posted when r() returns null.
                    Handler(Looper.getMainLooper()).post(TaskRunnable(activity, it, result, 1))
                }
            }
            else -> {
                val callback = target as (Any?) -> Unit
                val result = raw as Result<Any>
                callback(result.getOrNull())
            }
        }
    }
}
