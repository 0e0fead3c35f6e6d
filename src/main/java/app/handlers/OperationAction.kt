package app.handlers

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import elveria.ElveRiaGenerator
import elveria.ElveRiaPromptFragment
import app.callbacks.DistanceComparator
import app.map.MapStyle
import app.route2.Route
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.elveria.api.GeneratedVideoParams

/**
 * Each kind selects a branch and decides what first and second must hold. A wrong pairing fails
 * with a ClassCastException when invoked, not when constructed.
 */
class OperationAction(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : () -> Unit {
    override operator fun invoke() {
        when (kind) {
            // Nothing in the project makes kind 0: it is another version's AssetsManager
            // (AssetsManager.Operation and handler are absent).
            0 -> {
                // Clears the pending operation and notifies the caller on the main thread
                // var right: (() -> Unit)? = second as (() -> Unit)?
                // val ref: Ref.ObjectRef<*> = first as Ref.ObjectRef<*>
                // // The ref must be filled before this runs. Otherwise this throws instead of
                // // clearing anything.
                // var value: Any = ref.element
                //     ?: throw UninitializedPropertyAccessException("lateinit property operation has not been initialized")
                // var operation: AssetsManager.Operation = value as AssetsManager.Operation
                // // The lock is the operation object itself, so code that reads value under the same
                // // lock sees either the old value or null.
                // synchronized(operation) {
                //     operation.value = null
                // }
                // // A null callback still clears the operation; only the notification is skipped.
                // if (right != null) {
                //     // The handler is read only when there is a callback to post, so a missing
                //     // handler throws only in that case.
                //     var mainHandler: Handler = AssetsManager.handler
                //         ?: throw UninitializedPropertyAccessException("lateinit property handler has not been initialized")
                //     mainHandler.post(MultiRunnable(right, 0))
                // }
            }
            else -> {
                var fragment: ElveRiaPromptFragment = first as ElveRiaPromptFragment
                var success: ElveRiaGenerator.GenerationOutcome.Success = second as ElveRiaGenerator.GenerationOutcome.Success
                var appCtx: Context = fragment.requireContext()
                var settings: SharedPreferences = appCtx.getSharedPreferences(appCtx.getString(R.string.app_name), 0)
                var videoParams: GeneratedVideoParams? = success.videoParams
                if (videoParams != null) {
                    var duration: Int? = videoParams.durationSeconds
                    // Duration is clamped to 5..100 seconds. For example, 3 becomes 5.0 and 240
                    // becomes 100.0. A null duration leaves the stored value unchanged.
                    var valDuration: Double? = duration?.toDouble()?.coerceIn(5.0, 100.0)
                    if (valDuration != null) {
                        settings.edit().putFloat("VIDEO_PARAMETER_DURATION", valDuration.toFloat()).apply()
                    }
                    var modelSize: Double? = videoParams.modelSize
                    // Model size is clamped to 0.1..1.5, so 2.0 is stored as 1.5.
                    var rawScale: Double? = modelSize?.coerceIn(0.1, 1.5)
                    if (rawScale != null) {
                        settings.edit().putFloat("VIDEO_PARAMETER_MODEL_SIZE", rawScale.toFloat()).apply()
                    }
                    var mapStyleName: String? = videoParams.mapStyle
                    if (mapStyleName != null) {
                        var styles: Iterable<MapStyle> =
                            MapStyle.registry.values.sortedWith(DistanceComparator<MapStyle>())
                        // Only known map styles are stored
                        if (styles.none { it.key == mapStyleName }) {
                            mapStyleName = null
                        }
                        if (mapStyleName != null) {
                            settings.edit().putString("VIDEO_PARAMETER_MAP_STYLE", mapStyleName).apply()
                        }
                    }
                }
                var generatedRoute: Route? = success.route
                var routePayload: String? = generatedRoute?.toJsonString()
                // This runs even without video params. A null route is written as null, which
                // removes any earlier import.
                settings.edit().putString("LOCAL_IMPORT_ROUTE", routePayload).apply()
                settings.edit().putString("LOCAL_IMPORT_ROUTE_TYPE", "").apply()
                var intent: Intent = Intent(fragment.requireContext(), MapActivity::class.java)
                // FLAG_ACTIVITY_CLEAR_TOP
                intent.setFlags(67108864)
                fragment.startActivity(intent)
                // In fullscreen the hosting activity is closed after the map starts. Otherwise the
                // host, if it is a MapActivity, is told the route arrived.
                var shouldFinish: Boolean = fragment.fullscreen
                if (shouldFinish) {
                    fragment.requireActivity().finish()
                } else {
                    var mapActivity: MapActivity? = fragment.requireActivity() as? MapActivity
                    if (mapActivity != null) {
                        mapActivity.onRouteImported()
                    }
                }
            }
        }
    }
}
