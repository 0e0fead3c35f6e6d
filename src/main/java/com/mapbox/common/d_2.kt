package com.mapbox.common

import aj.a_2
import com.mapbox.bindgen.Expected
import dataprovider.d0_2

// `a` selects which action runs with the two stored arguments.
class d_2(@JvmField val a: Int, @JvmField val b: Any?, @JvmField val c: Any?) : Runnable {

    override fun run() {
        // Any value other than 0 takes the second branch; mismatched argument types throw
        // ClassCastException.
        when (a) {
            0 -> LifecycleMonitorAndroid.c(
                b as MutableMap.MutableEntry<*, *>,
                c as Expected<*, *>
            )
            else -> (b as a_2).i(d0_2(c as Runnable))
        }
    }
}
