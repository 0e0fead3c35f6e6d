/*
 * Listener for two unrelated interfaces, with holder cast to a different type in each. The first
 * logs an event named _err with origin auto through the client, and accepts only calls that carry
 * no origin. The second runs after a map frame has rendered. It clears the route loading flag,
 * puts back the fallback crash handler and removes itself from the map.
 */
package app.handlers

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import io.belledex.travelboast.MapFragment
import io.belledex.travelboast.R
import app.ui.CrashReporter

/**
 * Logs an error event through the measurement client; on a rendered map frame clears
 * the route loading flag, restores the previous crash handler and unregisters itself.
 */
class LoadListener(val holder: Any) : vh.e_2, fc.w8_2 {
    override fun a(origin: String?, name: String?, params: Bundle?) {
        val client = holder as fc.z4_2
        if (!TextUtils.isEmpty(origin)) {
            throw IllegalStateException("Unexpected call on client side")
        }
        client.y("auto", "_err", params, true, true, System.currentTimeMillis())
    }

    override fun b(event: xg.b_2) {
        val fragment = holder as MapFragment
        val owner = fragment.context
        if (owner != null) {
                // The preferences file is named by the app_name string. apply() writes in the
                // background.
                owner.getSharedPreferences(
                    owner.getString(R.string.app_name),
                    Context.MODE_PRIVATE,
                ).edit().putBoolean("ROUTE_STARTED_BEING_LOADED", false).apply()
                (Thread.getDefaultUncaughtExceptionHandler() as? CrashReporter.ForwardingHandler)
                    ?.owner?.let { Thread.setDefaultUncaughtExceptionHandler(it.fallbackHandler) }
                // Removing the listener makes the cleanup run on the first rendered frame only.
                // When the fragment has no context, nothing is cleared and the listener stays
                // registered.
                fragment.mapView.mapboxMapDeprecated.removeOnRenderFrameFinishedListener(this)
            }
    }
}
