package capture

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.view.SurfaceView
import com.mapbox.maps.MapboxMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * The copying of the map's frames with PixelCopy: its thread and handlers, the map and surface it
 * copies, the bitmap it copies into and the last frame ([result]); [stopped] once its view goes.
 */
class FrameCapture {
    @JvmField val stopped = AtomicBoolean(false)
    @JvmField var latch: CountDownLatch? = null
    @JvmField var thread: HandlerThread? = null
    @JvmField var handler: Handler? = null
    @JvmField var mainHandler: Handler? = null
    @JvmField var mapboxMap: MapboxMap? = null
    @JvmField var surfaceView: SurfaceView? = null
    @JvmField val result = AtomicReference<Any?>(null)
    @JvmField var bitmap: Bitmap? = null
}
