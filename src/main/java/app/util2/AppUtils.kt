/*
 * Groups small static helpers for bit packing, quiet closing, touch coordinates, stream copying
 * and view tagging; none of them share state. The class's own override answers a with null for any
 * result.
 */
package app.util2

import android.view.MotionEvent
import android.view.View
import app.geometry.OffsetInfo
import app.state.StateOwner
import com.google.android.gms.common.api.m_2
import com.google.android.gms.common.internal.p_2
import com.mapbox.maps.R
import com.mapbox.maps.ScreenCoordinate
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class AppUtils : p_2 {

    override fun a(result: m_2?): Any? = null

    companion object {

        // Packs two floats into one long, the first one in the high 32 bits.
        @JvmStatic
        fun packFloats(first: Float, second: Float): Long {
            val high = first.toBits().toLong()
            val packed = (second.toBits().toLong() and 0xffffffffL) or (high shl 32)
            val marker = OffsetInfo.marker
            return packed
        }

        @JvmStatic
        fun closeQuietly(closeable: MediaEditRequest?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (ignored: IOException) {
                }
            }
        }

        @JvmStatic
        fun toScreenCoordinate(event: MotionEvent): ScreenCoordinate {
            // Uses the event's first pointer, as MotionEvent.getX and getY do, converted to
            // doubles.
            return ScreenCoordinate(event.x.toDouble(), event.y.toDouble())
        }

        // Copies the whole input to the output and returns the number of bytes copied.
        @JvmStatic
        @Throws(IOException::class)
        fun copyStream(input: InputStream, output: OutputStream): Long {
            val buffer = ByteArray(8192)
            var total = 0L
            var n: Int
            // Stops only when read returns -1; a 0-byte read writes nothing and loops again. A
            // 20000-byte input might arrive as 8192, 8192 and 3616 bytes, returning 20000. Neither
            // stream is closed here.
            while (input.read(buffer).also { n = it } >= 0) {
                output.write(buffer, 0, n)
                total += n
            }
            return total
        }

        @JvmStatic
        fun setSavedStateRegistryOwner(view: View, owner: StateOwner?) {
            // A null owner clears the tag.
            view.setTag(R.id.view_tree_saved_state_registry_owner, owner)
        }
    }
}
