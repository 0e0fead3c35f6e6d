/*
 * Runs one of two jobs chosen by mode. Mode 0 carries out the map activity's pending route-edit
 * action and returns Unit. Any other mode returns a Boolean from a reflection check on the
 * getSupportedWindowFeatures getter of the class from b(). A target of the wrong type fails the
 * cast.
 */
package app.callbacks

import actions.MapActivityCallback
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.RouteEditAction
import java.lang.reflect.Modifier

class MapActionOrWindowCheck(
    private val target: Any,
    private val mode: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        return when (mode) {
            0 -> {
                val activity = target as MapActivity
                val action = activity.pendingAction
                // Deleting a point waits for confirmation through a MapActivityCallback, while
                // every other action runs at once by its id.
                if (action == RouteEditAction.DELETE_POINT) {
                    activity.confirmAction(MapActivityCallback(activity, 1))
                } else {
                    activity.performAction(action.actionId())
                }
                Unit
            }
            else -> {
                val provider = target as o6.d_2
                // getMethod throws when the getter is missing, so false only means the method is
                // not public or has another return type.
                val getMethod = provider.b().getMethod("getSupportedWindowFeatures")
                if (Modifier.isPublic(getMethod.modifiers)) {
                    val supportedFeatures =
                        provider.a.loadClass("androidx.window.extensions.layout.SupportedWindowFeatures")
                    // Class objects compare by identity, so the return type must be the class
                    // loaded through provider.a, not just a class with the same name.
                    getMethod.returnType == supportedFeatures
                } else {
                    false
                }
            }
        }
    }
}
