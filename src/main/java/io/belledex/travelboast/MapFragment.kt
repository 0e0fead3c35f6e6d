/*
 * Holds a reference typed over MapActivity.Item and passes 14 to its superclass.
 */
package io.belledex.travelboast

class MapFragment(val ref: kotlin.jvm.internal.v_2<MapActivity.Item>) :
    androidx.fragment.app.v_2(14)
