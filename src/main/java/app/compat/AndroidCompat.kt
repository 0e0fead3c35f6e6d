/*
 * Holds helpers for shortening stack traces and for inspecting SSL socket classes, plus static
 * converters and a map-layer helper. Stack traces are shortened by collapsing runs of a repeating
 * block of frames. The socket helpers look only at the socket's runtime class name, either by
 * package prefix or by walking up its superclasses. The companion converts SearchAddress objects
 * to and from the c_2 type, and adds a layer to a style manager, turning a reported error into an
 * exception.
 */
package app.compat

import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapboxStyleException
import com.mapbox.maps.MapboxStyleManager
import com.mapbox.search.internal.bindgen.SearchAddress
import com.mapbox.search.internal.bindgen.SearchAddressCountry
import com.mapbox.search.internal.bindgen.SearchAddressRegion
import gp.e_2
import gp.h_2
import gp.i
import kh.b_2
import lo.r_2
import pf.a_2
import sj.c_2
import java.util.HashMap
import javax.net.ssl.SSLSocket

class AndroidCompat : h_2.a_2, a_2 {

  companion object {
    @JvmStatic
    fun newCompletedResult(): r_2<*> =
      r_2<Any?>(true).apply { M(null) }

    @JvmStatic
    fun addPersistentLayer(
      manager: MapboxStyleManager?,
      layer: b_2,
      position: LayerPosition?
    ) {
      // The manager is stored on the layer before c runs, and any non-null error in the result is
      // thrown as a MapboxStyleException.
      layer.b_5 = manager
      val expected = layer.c(manager, position)
      (expected.error as String?)?.let { throw MapboxStyleException("Add persistent layer failed: $it") }
    }

    /**
     * The region uses the structured z if it is present, or else builds a name-only region from x;
     * the country uses F in the same way, or else y.
     */
    @JvmStatic
    fun c_2.toSearchAddress(): SearchAddress =
      SearchAddress(
        a, b, c, d, e, f, w,
        z?.let { SearchAddressRegion(it.a, it.b, it.c) }
            ?: x?.let { SearchAddressRegion(it, null, null) },
        F?.let { SearchAddressCountry(it.a, it.b, it.c) }
            ?: y?.let { SearchAddressCountry(it, null, null) }
      )

    /**
     * Region and country objects are built only when the name or one of the codes is non-empty;
     * otherwise those slots stay null.
     */
    @JvmStatic
    fun SearchAddress.toAddressParts(): c_2 =
      c_2(
        houseNumber?.let { androidx.navigation.c_2.h(it) }, street?.let { androidx.navigation.c_2.h(it) },
        neighborhood?.let { androidx.navigation.c_2.h(it) }, locality?.let { androidx.navigation.c_2.h(it) },
        postcode?.let { androidx.navigation.c_2.h(it) }, place?.let { androidx.navigation.c_2.h(it) },
        district?.let { androidx.navigation.c_2.h(it) },
        region?.name?.let { androidx.navigation.c_2.h(it) },
        country?.name?.let { androidx.navigation.c_2.h(it) },
        region?.takeIf { it.name.isNotEmpty() || !it.regionCode.isNullOrEmpty() || !it.regionCodeFull.isNullOrEmpty() }
            ?.let { mj.h_2(it.name, it.regionCode, it.regionCodeFull) },
        country?.takeIf { it.name.isNotEmpty() || !it.countryCode.isNullOrEmpty() || !it.countryCodeAlpha3.isNullOrEmpty() }
            ?.let { mj.g_2(it.name, it.countryCode, it.countryCodeAlpha3) }
      )
  }

  override fun a(input: Array<StackTraceElement>): Array<StackTraceElement> {
    // Count identical occurrences replace them with up to 10 occurrences only
    val stackTrace = input

    val found = HashMap<StackTraceElement, Int>()
    val filtered = arrayOfNulls<StackTraceElement>(stackTrace.size)

    var rIx = 0
    var times = 1
    var i = 0
    while (i < stackTrace.size) {
      val stackTraceElement = stackTrace[i]
      // found holds the index where each frame last began a step, so a hit at prev suggests a
      // repeating block of length i - prev.
      val prev = found[stackTraceElement]
      val start = i

      var duplicateFound = false
      if (prev != null) {
        val maxCheckRange = i - prev - 1
        // For example, with A B A B the frame A at i 2 finds prev 0, giving a block of 2; indices
        // 2 and 3 must exist and must match indices 0 and 1.
        if (i + maxCheckRange < stackTrace.size) {
          for (j in 0 until i - prev) {
            if (input[prev + j] != input[i + j]) break
            if (j == maxCheckRange) {
              // times counts consecutive matching blocks; at 10 a block is no longer copied, but i
              // still moves past it.
              if (times < 10) {
                System.arraycopy(stackTrace, i, filtered, rIx, i - prev)
                rIx += i - prev
                times++
              }
              i += maxCheckRange
              duplicateFound = true
              break
            }
          }
        }
      }
      if (!duplicateFound) {
        filtered[rIx++] = stackTrace[i]
        // A frame that does not repeat ends the run, so the count starts again.
        times = 1
      }
      found[stackTraceElement] = start
      i++
    }
    val result = arrayOfNulls<StackTraceElement>(rIx).also { System.arraycopy(filtered, 0, it, 0, rIx) }

    // The first rIx slots are all filled, and the original array is returned when nothing was
    // dropped.
    return if (rIx < stackTrace.size) (result as Array<StackTraceElement>) else stackTrace
  }

  override fun b(socket: SSLSocket): Boolean {
    return socket.javaClass.name.startsWith("com.google.android.gms.org.conscrypt.", false)
  }

  /**
   * Climbs from the socket's class through its superclasses until the simple name matches, and
   * throws AssertionError if the chain runs out first.
   */
  override fun c(socket: SSLSocket): i {
    var c: Class<*> = socket.javaClass
    while (c.simpleName != "OpenSSLSocketImpl") {
      c = c.superclass ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type ${socket.javaClass}")
    }
    return e_2(c)
  }
}
