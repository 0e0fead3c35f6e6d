/*
 * Runs one of two jobs chosen by mode. Mode 0 sets up the route details bottom sheet: it hides the
 * sheet, then attaches an insets listener and a state callback, and returns the sheet's behavior,
 * or null if the view is not found. Any other mode returns a Boolean from reflection checks on the
 * DisplayFoldFeature class.
 */
package app.callbacks

import android.view.View
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import java.lang.reflect.Modifier

class MapSheetOrFoldCheck(
    private val target: Any,
    private val mode: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        return when (mode) {
            0 -> {
                val activity = target as MapActivity
                val view = activity.binding.root.findViewById<View>(R.id.routeDetailsSheet)
                var behavior: BottomSheetBehavior<View>? = null
                if (view != null) {
                    behavior = BottomSheetBehavior.from(view)
                    behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    ViewCompat.setOnApplyWindowInsetsListener(view, com.mapbox.maps.d0_2(behavior))
                    behavior.addBottomSheetCallback(MapActivity.RouteDetailsSheetCallback(activity))
                }
                behavior
            }
            else -> {
                val provider = target as o6.d_2
                // loadClass and getMethod throw rather than return null when the class or a method
                // is missing, so a missing member reaches the caller as an exception, not as
                // false.
                val displayFoldFeature =
                    provider.a.loadClass("androidx.window.extensions.layout.DisplayFoldFeature")
                val getType = displayFoldFeature.getMethod("getType")
                val hasProperty = displayFoldFeature.getMethod("hasProperty", Int::class.java)
                val hasProperties = displayFoldFeature.getMethod("hasProperties", IntArray::class.java)
                // All three methods are looked up before this line, and the && chain then stops at
                // the first check that fails.
                Modifier.isPublic(getType.modifiers) && af.b0_2.e(getType, Int::class.java)
                    && Modifier.isPublic(hasProperty.modifiers) && af.b0_2.e(hasProperty, Boolean::class.java)
                    && Modifier.isPublic(hasProperties.modifiers) && af.b0_2.e(hasProperties, Boolean::class.java)
            }
        }
    }
}
