/*
 * Walks a view tree and fires release callbacks on each view's pooling-container listeners. Two
 * helpers throw NullPointerException, one for a null array entry and one whenever it is called.
 */
package view

import android.view.View
import androidx.core.view.allViews
import com.badlogic.gdx.graphics.g3d.particles.f_2
import e2.PoolingContainerListenerHolder
import io.belledex.travelboast.R

fun View.notifyPoolingContainers() {
    val descendants = allViews
    descendants.forEach { descendant ->
        val holder = descendant.getTag(R.id.pooling_container_listener_holder_tag)
            as PoolingContainerListenerHolder?
            ?: PoolingContainerListenerHolder().apply {
                // A view without a holder gets an empty one stored under the tag, so the loop
                // below runs zero times for it.
                descendant.setTag(R.id.pooling_container_listener_holder_tag, this)
            }
        // Released from the last registered listener to the first.
        val listeners = holder.listeners
        for (index in listeners.lastIndex downTo 0) {
            listeners[index].onRelease()
        }
    }
}

fun checkElementsNotNull(count: Int, array: Array<Any?>) {
    for (index in 0 until count) {
        // Only the first count entries are checked; for example, count 1 with [a, null] passes,
        // while [null, b] fails at index 0.
        if (array[index] == null) {
            throw NullPointerException(f_2.b(index, "at index "))
        }
    }
}

class ThrowingStub {
    // Always fails with a NullPointerException.
    fun fail() {
        throw NullPointerException()
    }
}
