/*
 * Holds no state of its own. Each override only converts or forwards its argument to another
 * component and keeps nothing between calls, and the companion adds static helpers callable from
 * Java.
 */
package app.handlers

import android.util.Log
import com.android.billingclient.api.BillingResult
import com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsModifier
import com.mapbox.maps.NativeObserver
import com.mapbox.maps.StyleDataLoaded
import com.mapbox.maps.StyleDataLoadedCallback
import io.belledex.travelboast.BillingHelper

class CallbackHub :
    a7.g_2<Any?, Any?>,
    a8.f_2<Any?>,
    StyleDataLoadedCallback,
    t9.e_2,
    a3.p_2.a_2<Any?> {

    override fun apply(t: Any?): Any? {
        val event = t as eg.v_2?
        val encoded = eg.w_2.b.a(event)
        // The whole encoded string is logged before conversion, so every session event appears in
        // the debug log.
        Log.d("EventGDTLogger", "Session Event: $encoded")
        // The returned bytes are the UTF-8 form of exactly the string that was logged.
        return encoded.toByteArray(Charsets.UTF_8)
    }

    override fun c(billingResult: BillingResult, purchases: List<Any?>) {
        BillingHelper.onPurchasesUpdated(billingResult, purchases)
    }

    override fun get(index: Int): Any {
        // index is used as the array length, not a position: get(3) returns an array of three null
        // DynamicsModifier slots, and a negative value throws NegativeArraySizeException.
        return arrayOfNulls<DynamicsModifier>(index)
    }

    override fun invoke(p1: Any?) {
        // p1 is only type-checked; a value of another type, or null, throws.
        p1 as g3.b_2
    }

    override fun run(data: StyleDataLoaded) {
        NativeObserver.i(data)
    }

    companion object {
        @JvmStatic
        fun validateValues(
            first: Int,
            second: Int,
            third: Int,
            fourth: Int,
            fifth: Int
        ) {
            // The same check is applied to each of the five values separately, in argument order.
            a3.n0_2.C(first)
            a3.n0_2.C(second)
            a3.n0_2.C(third)
            a3.n0_2.C(fourth)
            a3.n0_2.C(fifth)
        }

        @JvmStatic
        fun appendAll(sb: StringBuilder, prefix: String, value: Long, suffix: String) {
            // The long is appended as decimal digits between the two strings, so ("id=", 42, ";")
            // adds "id=42;".
            sb.append(prefix)
            sb.append(value)
            sb.append(suffix)
        }
    }
}
