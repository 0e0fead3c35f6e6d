package app.logging

import com.google.android.gms.common.r_2
import com.mapbox.common.CommonSdkLog
import ej.ResultCallback

/** This callback only logs the result of the awaited operation. */
class LoggingCallback(private val tag: String) : ResultCallback<Unit> {
    override fun onSuccess(result: Unit) {
        r_2.e("$tag completed")
    }

    override fun onError(e: Exception) {
        // Only the exception message is logged, not the stack trace.
        CommonSdkLog.loge(null, "$tag error: ${e.message}")
    }
}
