/*
 * Exposes one target object through several single-method callback interfaces. Each override casts
 * target to the type that override needs, so only the override that matches the target's real type
 * can run without a ClassCastException.
 */
package app.handlers

import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.mapbox.bindgen.Expected
import com.mapbox.common.BatteryMonitorObserver
import com.mapbox.common.battery.AndroidBatteryMonitor
import io.belledex.travelboast.VideoPreviewActivity
import java.lang.reflect.Type

class BoundHandler(val target: Any) :
    e.b_2<Any?>,
    ObjectConstructor<Any?>,
    Expected.Action<Any?>,
    a3.p_2.a_2<Any?>,
    ae.f_2<Any?, Any?> {

    override fun apply(t: Any?): Any? {
        // target is only type-checked here, and t is returned as it came; the nullable cast lets
        // null through.
        target as m4.d_2
        return t as m4.l_2?
    }

    override fun b(result: Any?) {
        val activity = target as VideoPreviewActivity
        val activityResult = result as e.a_2
        // Only a result whose a equals -1 does anything; any other value is ignored.
        if (activityResult.a == -1) {
            val state = activity.getPreviewController()?.currentState
            // getPreviewController is called twice. If the controller or its state is null,
            // execute is skipped, but finishPreview still runs.
            if (state != null) {
                activity.getPreviewController()?.execute(PreviewAction(state, 0))
            }
            activity.finishPreview()
        }
    }

    override fun construct(): Any? {
        val type = target as Type
        return ConstructorConstructor.m(type)
    }

    override fun invoke(p1: Any?) {
        val state = target as f3.w0_2
        val listener = p1 as x2.e0_2.c_2
        // g is read at call time, so the listener gets the current value rather than one captured
        // at construction.
        val value = state.g
        listener.j(value)
    }

    override fun run(p1: Any?) {
        val observer = target as BatteryMonitorObserver
        // A null Boolean is passed on as null, with no default applied.
        val isActive = p1 as Boolean?
        AndroidBatteryMonitor.Companion.a(observer, isActive)
    }
}
