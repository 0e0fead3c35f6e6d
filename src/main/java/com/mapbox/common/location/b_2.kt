/*
 * Adapts one stored object to three callback interfaces by casting it to the type each callback
 * needs. Each instance should get only the callback that matches its stored object, since any
 * other call throws ClassCastException.
 */
package com.mapbox.common.location

import androidx.media3.effect.j_2
import com.google.android.gms.tasks.OnSuccessListener
import com.mapbox.geojson.Point
import x2.m0_2
import x2.n0_2

// Forwards each callback to the wrapped object, which is of the type the callback expects.
@Suppress("UNCHECKED_CAST")
class b_2(@JvmField val a: Any?) : OnSuccessListener<Any?>, j_2.a_2,
    GetLocationCallback {

    override fun onSuccess(result: Any?) {
        GoogleDeviceLocationProvider.d(a as (Any?) -> Unit, result)
    }

    override fun run(location: Location?) {
        val holder = a as vi.b_2
        // A null location calls holder.a() and stores no point.
        if (location == null) {
            holder.a()
            return
        }
        // fromLngLat takes longitude first, then latitude.
        val point = Point.fromLngLat(location.longitude, location.latitude)
        val time = holder.c.a()
        holder.e = vi.b_2.a_2(point, time)
    }

    override fun a(value: m0_2?) {
        (a as n0_2.b_2).a(value)
    }
}
