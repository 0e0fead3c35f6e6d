package app.subscription

import android.os.Handler
import android.os.Looper
import io.belledex.travelboast.SubscriptionManager

/**
 * type 0 expects a NoSubscriptionFragment target and a QueryResult. Other values expect a
 * function target and a Result, which gets null on failure.
 */
class ResultCallback constructor(private val target: Any, private val type: Int) : Function1<Any?, Unit> {
    override fun invoke(raw: Any?) {
        when (type) {
            0 -> {
                val activity = target as NoSubscriptionFragment
                val result = raw as SubscriptionManager.QueryResult
                activity.context?.let {
                    // Runs on the main thread; nothing is posted when r() returns null.
                    Handler(Looper.getMainLooper()).post(EnableButtonRunnable(activity, it, result))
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
