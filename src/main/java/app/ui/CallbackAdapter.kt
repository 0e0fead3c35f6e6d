/*
 * Adapts one wrapped object to several callback interfaces. Each override casts `instance` to the
 * type it needs, so only the callback that matches the wrapped object's type can be invoked.
 */
package app.ui

import app.func.Function0
import colorspace.BoundedTransfer
import colorspace.DoubleTransform
import com.mapbox.maps.MapboxMapRecorder
import com.mapbox.maps.PlaybackFinished
import listeners.ListenerList
import player.Playback
import queue.WorkQueue
import ranges.Ranges
import scene.SceneBuilder
import tasks.Task

class CallbackAdapter (

    val instance : Any) : Task, PlaybackFinished, ListenerList.Event, DoubleTransform, WorkQueue.Callback {


    /** Applies the wrapped transfer curve and clamps the result to its bounds. */
    override fun apply(date: Double): Double {
        val _this = instance as BoundedTransfer
        return Ranges.clamp(_this.curve.apply(date), _this.min, _this.max)
    }

    /**
     * Hands the builder's current state to the listener passed as `o`.
     */
    override fun invoke(o: Any?) {
        val builder = instance as SceneBuilder
        (o as Playback.Listener).onUpdate(builder.state)
    }

    /**
     * `instance` must be a `Function0`.
     */
    override fun run() {
        MapboxMapRecorder.a(instance as Function0<Unit>)
    }
}
