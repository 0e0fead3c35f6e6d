/*
 * Hosts the libGDX route preview. onCreateView turns the activity's settings into OverlaySettings,
 * builds the PathStateFactory presenter with the snapshotter, renderer and route, and returns its
 * GL view. refresh, the lifecycle callbacks and delayedResume all go through previewController,
 * which exists only after onCreateView. Pausing sets the presenter's paused flag under its lock.
 * Resuming waits 100 ms on the main thread, then another 100 ms on the single-thread executor,
 * before clearing the flag and resuming the renderer on the UI thread. onDestroyView stops and
 * frees the FrameCapture and the snapshotter, and onDestroy shuts the executor down.
 */
package app.capture

import android.graphics.PixelFormat
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.handlers.ApiKeyStore
import app.map.MapStyle
import app.level.OverlaySettings
import app.level.PathStateFactory
import app.level.FrameStyle as WindowDecoration
import app.media.MapSnapshotter
import app.media.TextRenderer
import app.route2.Route
import capture.FrameCapture
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.badlogic.gdx.backends.android.FillResolutionStrategy
import com.mapbox.maps.MapView
import io.belledex.travelboast.SubscriptionManager as BillingHelper
import io.belledex.travelboast.R
import io.belledex.travelboast.VideoPreviewActivity
import java.util.concurrent.Executors

class VideoPreviewFragment : BackgroundFragment() {

    lateinit var previewController: PathStateFactory
    /** The presenter, once the view has made it. */
    val videoPresenter: PathStateFactory? get() = if (::previewController.isInitialized) previewController else null

    var previewActivity: VideoPreviewActivity? = null
    /**
     * This must be set before onCreateView, which reads it as the presenter's route model.
     */
    lateinit var routeStore: Route

    var mapView: MapView? = null

    /**
     * CaptureTaskRunner kind 0 sets this once the map has a size, and onDestroyView clears it.
     */
    var frameCapture: FrameCapture? = null

    val snapshotOptions = MapSnapshotter()
    val lifecycleBinder = TextRenderer()
    /**
     * A single thread runs delayedResume, so two resumes never run at the same time.
     */
    val captureExecutor = Executors.newSingleThreadExecutor()
    val delayedResume = object : Runnable {
        override fun run() {
            try {
                // This sleep adds to the 100 ms main-thread delay in onResume, giving about 200 ms
                // before unpausing.
                Thread.sleep(100L)
            } catch (e: InterruptedException) {
            }
            // paused is cleared under the same lock onPause uses. The renderer is resumed and
            // redrawn only when the presenter has a scene.
            runOnUiThread(Runnable {
                val lock: Any = previewController.lock
                synchronized(lock) {
                    previewController.paused = false
                }
                val renderer = previewController.scene ?: return@Runnable
                renderer.resume()
                previewController.requestRender()
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val settings = VideoPreviewActivity.Settings
        val overlaySettings = OverlaySettings()
        overlaySettings.label = settings.streetNames
        overlaySettings.flipped = BillingHelper.hasCachedPurchases()
        overlaySettings.backgroundColor = MapStyle.find(settings.streetNames).backgroundColor
        overlaySettings.scale = settings.speedValue.toFloat()
        overlaySettings.shape = settings.getRatioStyle()
        overlaySettings.borderStyle = settings.getLengthStyle()
        // The label is hidden only for BorderMode.DISABLED.
        overlaySettings.showLabel = settings.borderMode != VideoPreviewActivity.BorderMode.DISABLED
        overlaySettings.anchor = settings.getBorderStyle()

        // Only FULLSCREEN gets the fullscreen decoration. UNDECORATED and every other mode get
        // undecorated.
        overlaySettings.frameStyle = when (settings.frameMode) {
            VideoPreviewActivity.FrameMode.UNDECORATED -> WindowDecoration.undecorated
            VideoPreviewActivity.FrameMode.FULLSCREEN -> WindowDecoration.fullscreen
            else -> WindowDecoration.undecorated
        }

        overlaySettings.distanceUnit = getString(R.string.distance_units_km)
        overlaySettings.speedUnit = getString(R.string.distance_units_mi)
        overlaySettings.volumeUnit = getString(R.string.distance_units_nmi)

        val hostActivity = activity
        val snapshotter = snapshotOptions
        snapshotter.fragment = hostActivity
        snapshotter.status = ApiKeyStore.accessToken()

        val apiKey = ApiKeyStore.libgdxEncryptionKey.value
        val tag = routeStore

        val newController = PathStateFactory(overlaySettings, apiKey)
        newController.styleSet = snapshotOptions
        newController.rendererRef = lifecycleBinder
        newController.routeModel = tag

        // The first point gets a default unit only when its units string is empty. A route with no
        // points is left unchanged.
        val pathPoints = tag.points
        if (pathPoints.isNotEmpty()) {
            val firstPoint = pathPoints[0]
            if (!firstPoint.units.isNotEmpty()) {
                firstPoint.units = "car_01"
            }
        }

        // From here on refresh and the lifecycle callbacks can use previewController. Before this,
        // reading the lateinit property throws.
        previewController = newController
        val activity = previewActivity
        if (activity != null) {
            newController.previewActivity = activity
        }

        // The alpha channel requested here works with the translucent holder format and the
        // media-overlay Z order below, so the GL surface can draw with transparency above the
        // window's own surface.
        val frameCfg = AndroidApplicationConfiguration()
        frameCfg.resolutionStrategy = FillResolutionStrategy()
        frameCfg.numSamples = 4
        frameCfg.useAccelerometer = false
        frameCfg.disableAudio = true
        frameCfg.r = 8
        frameCfg.g = 8
        frameCfg.b = 8
        frameCfg.a = 8

        val view = initializeForView(newController, frameCfg)
        // If initializeForView returns null, nothing is styled and onCreateView returns null.
        if (view != null) {
            view.setZOrderMediaOverlay(true)
            view.holder.setFormat(PixelFormat.TRANSLUCENT)
        }
        return view
    }

    /**
     * Starts the preview once the activity asks for it, on the render thread: the presenter builds
     * the route's scene and tells the activity, whose controls and export come on (the preview is
     * ready).
     */
    fun refresh(activity: VideoPreviewActivity) {
        // The listener is set before initialize, so the presenter can report to the activity
        // during setup.
        previewController.listener = activity
        previewController.initialize()
        // The activity's flags and controls change on the UI thread, only after initialize has
        // returned.
        activity.runOnUiThread {
            activity.previewReady = true
            activity.controlsEnabled = true
            activity.setControlsEnabled(true)
            activity.updateSaveButton()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Stop the capture thread and free the capture bitmap
        frameCapture?.let { capture ->
            if (capture.stopped.compareAndSet(false, true)) {
                capture.latch?.countDown()
                // quitSafely lets messages already queued on the capture looper finish before it
                // stops.
                capture.thread?.quitSafely()
                capture.thread = null
                capture.handler = null
                capture.mainHandler = null
                capture.mapboxMap = null
                capture.surfaceView = null
                // Clearing result drops the last frame, which the controller and bridge share
                // through this reference.
                capture.result.set(null)
                capture.bitmap?.recycle()
                capture.bitmap = null
            }
            // The field is cleared even when the capture was already stopped.
            frameCapture = null
        }

        previewController.release()

        val snapshotter = snapshotOptions
        // The cancelled flag is set before the snapshotter is destroyed and its callback and paths
        // are dropped.
        snapshotter.cancelled = true
        snapshotter.snapshotter?.destroy()
        snapshotter.snapshotter = null
        snapshotter.callback = null
        snapshotter.stylePath = null
        snapshotter.cachePath = null
    }

    override fun onPause() {
        val ctrl = previewController
        // This uses the same lock as delayedResume, so the two writes to paused cannot interleave.
        synchronized(ctrl.lock) {
            ctrl.paused = true
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        Handler(Looper.getMainLooper()).postDelayed({
            // Once onDestroy has shut the executor down, the delayed resume is dropped.
            if (!captureExecutor.isShutdown) {
                captureExecutor.execute(delayedResume)
            }
        }, 100L)
    }

    override fun onDestroy() {
        // shutdown still lets an already queued delayedResume run, but accepts no new tasks.
        captureExecutor.shutdown()
        super.onDestroy()
    }
}
