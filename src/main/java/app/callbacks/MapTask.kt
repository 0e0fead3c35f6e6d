/*
 * Serves as a no-argument callback whose branch is fixed by the type passed in; the target must be
 * the matching class for that branch, since each branch casts it and a mismatch throws
 * ClassCastException.
 */
package app.callbacks

import android.graphics.Rect
import android.view.View
import app.reflect.returnsType
import app.window.WindowExtensionsHolder
import io.belledex.travelboast.MapActivity
import java.lang.reflect.Modifier

/**
 * Type 0 shows the map's progress indicators; any other type checks that the
 * window extensions FoldingFeature class exposes public getBounds, getType and getState.
 */
class MapTask(
    val target: Any,
    val type: Int,
) : kotlin.jvm.functions.Function0<Any?> {

    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                val activity = target as MapActivity
                // Only the progress bar waits on the gate; the overlay below is made visible
                // whether or not the gate is open.
                if (activity.progressGate.isOpen()) {
                    activity.binding.progressBar.startAnimation(activity.progressBarOpacityAnimation)
                    activity.binding.progressBar.visibility = View.VISIBLE
                }
                activity.binding.progressOverlay.visibility = View.VISIBLE
                Unit
            }
            else -> {
                // If the class or any of the three methods is absent, loadClass or getMethod
                // throws instead of yielding false.
                val victimLoader = (target as WindowExtensionsHolder).classLoader
                val foldingFeatureClass =
                    victimLoader.loadClass("androidx.window.extensions.layout.FoldingFeature")

                val getBounds = foldingFeatureClass.getMethod("getBounds")
                val getType = foldingFeatureClass.getMethod("getType")
                val getState = foldingFeatureClass.getMethod("getState")

                // The checks short-circuit left to right, and the resulting Boolean is returned
                // boxed as Any?.
                getBounds.returnsType(Rect::class.java) && Modifier.isPublic(getBounds.modifiers) &&
                        getType.returnsType(Int::class.java) &&
                        Modifier.isPublic(getType.modifiers) &&
                        getState.returnsType(Int::class.java) &&
                        Modifier.isPublic(getState.modifiers)
            }
        }
    }

}
