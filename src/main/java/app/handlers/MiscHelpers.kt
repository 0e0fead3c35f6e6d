/*
 * Small static helpers plus two interface callbacks. One helper writes two label/number pairs into
 * a StringBuilder, one stores two ints in a map, and one re-queries subscriptions after a billing
 * call succeeds. The instance supplies Record arrays and forwards camera changes.
 */
package app.handlers

import app.support.ArrayFactory
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.badlogic.gdx.graphics.g3d.particles.influencers.ModelInfluencer
import com.mapbox.maps.CameraChanged
import com.mapbox.maps.CameraChangedCallback
import com.mapbox.maps.NativeObserver
import io.belledex.travelboast.BillingHelper
import records.Record

class MiscHelpers : ArrayFactory, CameraChangedCallback {

    companion object {
      @JvmStatic
      fun appendSegments(
        first: Int,
        second: Int,
        firstLabel: String,
        secondLabel: String,
        builder: StringBuilder
      ) {
    // With labels "a=" and ", b=" and numbers 3 and 5, this appends "a=3, b=5".
    builder.append(firstLabel).append(first)
      .append(secondLabel).append(second)
        }

        @JvmStatic
        fun putTwoEntries(
            first: Int,
            map: HashMap<String, Int>,
            firstKey: String,
            second: Int,
            secondKey: String,
        ) {
            // If both keys are equal, the second value overwrites the first.
            map[firstKey] = first
            map[secondKey] = second
        }

        @JvmStatic
        fun onBillingResult(billingResult: BillingResult) {
            // Any response code other than OK leaves subscriptions unqueried.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                BillingHelper.queryActiveSubscriptions(null)
            }
        }

    }

    override fun get(i: Int): Any {
        ModelInfluencer.a
        // Returns an array of size i with every slot null.
        return arrayOfNulls<Record>(i)
    }

    override fun run(cameraChanged: CameraChanged) {
        NativeObserver.e(cameraChanged)
    }
}
