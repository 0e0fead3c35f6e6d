// A plain stand-in for the result types of the Mapbox Search SDK (com.mapbox.search.result), which
// is not served: only the members the app calls, under the (R8) names its code has them.
package kj

import com.mapbox.geojson.Point

/** A suggestion: id b, name c, address y, metadata K (its country code G) and its type, a(). */
class f_2(
    val b: String,
    val c: String,
    val y: c_2?,
    val K: Metadata?,
    internal val type: e_2,
    internal val point: Point,
) {
    fun a(): g_2 = g_2.e_2(listOf(type))

    class Metadata(val G: String?)
}

/** A resolved place: its coordinates H and type. */
class d_2(val H: Point?, val type: e_2)

/** The kinds of place. */
enum class e_2 { COUNTRY, PLACE }

/** What a suggestion stands for: a record (c_2) or places of the given types (e_2). */
sealed class g_2 {
    class c_2(val a: d_2) : g_2()
    class e_2(private val types: List<kj.e_2>) : g_2() {
        fun a(): List<kj.e_2> = types
    }
}

/**
 * An address: house number a, street b, neighbourhood c, locality d, postcode e, place f, district
 * w, region x, country y; c_3 are its format styles, b_2 its parts.
 */
class c_2(
    val a: String?, val b: String?, val c: String?, val d: String?, val e: String?,
    val f: String?, val w: String?, val x: String?, val y: String?,
) {
    sealed class c_3 {
        object a_2 : c_3()
        object b_2 : c_3()
        object c_4 : c_3()
        object d_2 : c_3()
    }

    enum class b_2 { b, c, d, e, f, g, h, i, j }
}
