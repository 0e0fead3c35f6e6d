/*
 * Handles window insets, typed array creation and map telemetry callbacks, and `kind` chooses
 * where `run` forwards the `Expected` result. Kind 3 goes to `MapboxMap.b`, and every other kind
 * goes to `MapTelemetryImpl.c`. Insets of type 135 set all four paddings, and the `CONSUMED`
 * constant is returned in place of the received insets. The companion helpers format text, store
 * colors and forward error messages.
 */
package app.insets

import android.graphics.Color
import android.view.View
import app.analytics.PlaybackListener
import app.arrays.ArrayFactory
import app.records.Record
import app.windowinsets.InsetsListener
import app.windowinsets.WindowInsetsCompat
import com.badlogic.gdx.graphics.g3d.particles.ParticleChannels
import com.google.android.gms.internal.ads.zzef
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.common.TelemetryUtilsResponseCallback
import com.mapbox.maps.FeatureStateOperationCallback
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.module.telemetry.MapTelemetryImpl
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import java.util.HashMap

class TelemetryInsetsAdapter(val kind: Int) :
    ListenerGroup.Action, ArrayFactory, TelemetryUtilsResponseCallback, FeatureStateOperationCallback,
    InsetsListener {

    /**
     * Its arguments are ignored and `kind` is always 5, so `run` goes to `MapTelemetryImpl.c`.
     */
    constructor(eventTime: PlaybackListener.EventInfo?, s: String?, l: Long, l1: Long) : this(5)

    override fun applyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val x0 = MediaEditActivity.defaultFlag
        val r = insets.impl.getInsets(135)
        view.setPadding(r.left, r.top, r.right, r.bottom)
        return WindowInsetsCompat.CONSUMED
    }

    companion object {
        @JvmStatic
        fun toText(l: Long, s: String): String {
            // The number follows the prefix, so toText(42, "id") gives "id42".
            return StringBuilder(s).append(l).toString()
        }

        @JvmStatic
        fun putColor(i: Int, i1: Int, i2: Int, map: HashMap<String, Int>, s: String) {
            // `Color.rgb` packs the three channels with alpha 255, so (255, 0, 0) stores
            // 0xFFFF0000. An existing key `s` is overwritten.
            map.put(s, Color.rgb(i, i1, i2))
        }

        @JvmStatic
        fun reportError(noEncrypted: String, disabled: String, s1: String) {
            // The message puts `disabled` before `noEncrypted`, so "x" and "y" give "xy", and `s1`
            // is passed as the first argument.
            zzef.zzc(s1, disabled + noEncrypted)
        }
    }

    override fun get(i: Int): Array<out Any?> {
        val descriptor = ParticleChannels.Life
        // Gives an array of `i` nulls typed as `Record`; a negative `i` throws.
        return arrayOfNulls<Record>(i)
    }

    override fun invoke(o: Any?) {
        o as PlaybackListener
    }

    override fun run(e: Expected<String, None>) {
        // Only kind 3 reaches `MapboxMap.b`, and every other value goes to `MapTelemetryImpl.c`.
        when (kind) {
            3 -> MapboxMap.b(e)
            else -> MapTelemetryImpl.c(e)
        }
    }
}
