/*
 * Implements several unrelated callback interfaces in one stateless class. System-bar insets
 * become view padding, and the result of a string task is logged. Removed-source events and object
 * construction are handed to static helpers, and a companion helper scales a particle value.
 */
package app.handlers

import android.util.Log
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.badlogic.gdx.graphics.g3d.particles.values.ScaledNumericValue
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.mapbox.maps.NativeObserver
import com.mapbox.maps.SourceRemoved
import com.mapbox.maps.SourceRemovedCallback

class AppInitCallbacks :
    OnApplyWindowInsetsListener,
    OnCompleteListener<String>,
    ObjectConstructor<Any?>,
    SourceRemovedCallback,
    a3.p_2.a_2 {
    
    /**
     * Pads the view by the system bars so content is not drawn under them; the insets are returned
     * unconsumed, so child views still receive them.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        return insets
    }

    override fun invoke(listener: Any?) {
        listener as g3.b_2
    }

    override fun onComplete(task: Task<String>) {
        // task.result is read only on success; on failure a fixed error message is logged instead.
        if (task.isSuccessful) {
            val installationId = task.result
            Log.d("Installations", "Installation ID: $installationId")
        } else {
            Log.e("Installations", "Unable to get Installation ID")
        }
    }

    override fun run(removed: SourceRemoved) {
        NativeObserver.m(removed)
    }

    override fun construct(): Any? {
        return ConstructorConstructor.a()
    }

    companion object {
        @JvmStatic
        fun scaledValue(scaledNumericValue: ScaledNumericValue, percent: Float, scale: Float, offset: Float): Float {
            // Example: getScale(percent) of 0.5, scale 10 and offset 2 give 0.5*10 + 2 = 7.
            return scaledNumericValue.getScale(percent)*scale + offset
        }
    }
}
