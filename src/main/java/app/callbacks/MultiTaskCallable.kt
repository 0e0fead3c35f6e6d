/*
 * Runs one of three tasks on an untyped target, chosen by the action code. Code 0 hides a
 * MapActivity's panel and overlay. Code 1 runs a fixed call sequence on the a_5 field of an l.b_2
 * and returns the result. Any other code checks by reflection that a window extensions method has
 * the expected public signature.
 */
package app.callbacks

import android.view.View
import io.belledex.travelboast.MapActivity
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType

class MultiTaskCallable(private val target: Any?, private val action: Int) : () -> Any? {
    override fun invoke() : Any? {
        when (action) {
            0 -> {
                val binding = (target as MapActivity).binding
                binding.constraintPanel.visibility = View.GONE
                // clearAnimation cancels any animation still running on the panel after it has
                // been hidden.
                binding.constraintPanel.clearAnimation()
                binding.panelOverlay.visibility = View.GONE
                return Unit
            }

            1 -> {
                // Compiles the statement's query on the writable database
                val overlayView = target as l.b_2
                // The value from d() is read before a() and b() are called on the builder, and it
                // is passed to u at the end.
                val timestamp = overlayView.d()
                val routeBuilder = overlayView.a_5 as n5.q_2
                routeBuilder.a()
                routeBuilder.b()
                return routeBuilder.j().T().u(timestamp)
            }

            else -> {
                // True when getDisplayFoldFeatures is public and returns List<DisplayFoldFeature>
                val classLoader = (target as o6.d_2).a
                // loadClass and getMethod throw when the class or method is absent, rather than
                // returning false.
                val featuresClass = classLoader.loadClass("androidx.window.extensions.layout.SupportedWindowFeatures")
                val method = featuresClass.getMethod("getDisplayFoldFeatures")
                // The cast fails with ClassCastException if the return type is not parameterized;
                // only the first type argument is inspected.
                val featureType = (method.genericReturnType as ParameterizedType).actualTypeArguments[0] as Class<*>
                return Modifier.isPublic(method.modifiers) && method.returnType == List::class.java &&
                    featureType == classLoader.loadClass("androidx.window.extensions.layout.DisplayFoldFeature")
            }
        }
    }
}
