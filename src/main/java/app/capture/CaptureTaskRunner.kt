/*
 * Runs one of four deferred tasks chosen by kind, casting target and arg to the types that kind
 * expects, so a mismatched pair fails with a ClassCastException when run. Kind 0 builds a
 * FrameCapture for a fragment's MapView once the view has a size. It then wires the capture's
 * result reference, an options object and a RouteActionHandler into the fragment's preview
 * controller and capture bridge. Kinds 1 and 2 forward to calls on the processor or frame objects.
 * Any other kind posts a job to a dispatcher's handler.
 */
package app.capture

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import androidx.media3.effect.DefaultVideoFrameProcessor
import androidx.media3.effect.m_2
import capture.FrameCapture
import com.mapbox.maps.MapView
import h3.z_2
import x2.m0_2

class CaptureTaskRunner(
    val kind: Int,
    val target: Any,
    val arg: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Sets up PixelCopy capture of the map once the view has a size
                val fragment = target as VideoPreviewFragment
                val mv = arg as MapView
                // Setup runs only while the fragment has no capture, so a repeated post does not
                // replace a live one.
                if (fragment.frameCapture == null) {
                    val w = mv.width
                    val h = mv.height
                    Log.d(
                        "Approach5",
                        "setupMapFrameCapture.post: mv size=${w}x$h childCount=${mv.childCount}"
                    )
                    // A zero width or height means the view is not laid out yet. The task then
                    // does nothing, and frameCapture stays null.
                    if (w > 0 && h > 0) {
                        val fc = FrameCapture()
                        val map = mv.getMapboxMap()
                        if (!fc.stopped.get()) {
                            val view = FrameCapture.findSurfaceView(mv)
                            // Without a SurfaceView the capture is still stored and wired below,
                            // but its map, bitmap and handlers stay null. captureAt then returns
                            // without a frame.
                            if (view == null) {
                                Log.w("Approach5", "initialize: no SurfaceView found in $mv")
                            } else {
                                fc.mapboxMap = map
                                fc.surfaceView = view
                                // The bitmap is sized to the view at this moment and is reused as
                                // the destination of every PixelCopy in captureAt.
                                fc.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                                val thread = HandlerThread("PixelCopyCapture")
                                thread.start()
                                fc.thread = thread
                                // PixelCopy results are delivered on this background looper.
                                // mainHandler is passed to renderFull in captureAt.
                                fc.handler = Handler(fc.thread!!.looper)
                                fc.mainHandler = Handler(Looper.getMainLooper())
                                Log.d("Approach5", "initialize: ${w}x$h")
                            }
                        }
                        val options = q9.d_2(3)
                        fragment.frameCapture = fc
                        val controller = fragment.previewController
                        // Controller and bridge receive the same result reference and the same
                        // options object, so a frame that captureAt stores in fc.result is visible
                        // through both.
                        val reference = fc.result
                        controller.capturedFrameRef = reference
                        val bridge = controller.captureBridge
                        bridge.frameRef = reference
                        controller.captureOptions = options
                        bridge.options = options
                        controller.frameCaptureHandler = RouteActionHandler(fragment)
                    }
                }
            }
            1 -> {
                val processor = target as DefaultVideoFrameProcessor
                val info = arg as DefaultVideoFrameProcessor.a_2
                val streamIndex = info.a
                processor.g.f()
            }
            2 -> {
                val capturedFrame = target as m_2
                val renderedFrame = arg as m0_2
                capturedFrame.e.a(renderedFrame)
            }
            else -> {
                val listener = target as h3.l_2.d_2
                val config = arg as h3.l_2.a_2
                val dispatcher = (listener as z_2.b_2).`this$0`.Z0
                val handler = dispatcher.a
                // Nothing is posted when the dispatcher has no handler.
                if (handler != null) {
                    handler.post(e3.a_2(1, dispatcher, config))
                }
            }
        }
    }
}
