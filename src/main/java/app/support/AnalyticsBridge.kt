package app.support

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.PixelCopy
import app.snapshot.PixelCopyCallback
import app.snapshot.SnapshotFrame
import com.google.android.gms.internal.ads.zzatb
import com.google.android.gms.internal.ads.zzatg
import com.google.android.gms.internal.ads.zzcfk
import com.google.android.gms.tasks.OnFailureListener
import completion.Completer
import connector.EventLogger
import events.BundleReceiver
import mapcamera.CameraState
import mapscreen.MapState
import outcome.Result
import stateflow.MutableState
import stateflow.StateFlows
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * Wraps a single object; each member casts it to the type it works with.
 */
class AnalyticsBridge (

    val holder: Any
) : zzatb, BundleReceiver, OnFailureListener {

    /** Wraps the application's manifest meta-data, or an empty bundle when there is none. */
    constructor(context: Context) : this(
        context.packageManager.getApplicationInfo(context.packageName, 128).metaData ?: Bundle.EMPTY
    )

    /** Wraps a state holding one version counter per table, all starting at zero. */
    constructor(tableCount: Int) : this(StateFlows.create(IntArray(tableCount)))

    /** The value of `firebase_sessions_enabled` in the manifest meta-data, or null when it is not set. */
    val isSessionsEnabled: Boolean?
        get() {
            val metaData = holder as android.os.Bundle
            return if (metaData.containsKey("firebase_sessions_enabled"))
                metaData.getBoolean("firebase_sessions_enabled")
            else null
        }

    /**
     * Forwards the bundle, which may be null, as an "_ae" event with origin "clx".
     */
    override fun receive(bundle: android.os.Bundle?) {
        val logger = holder as EventLogger
        logger.logEvent("clx", "_ae", bundle)
    }

    /**
     * Bumps the version of each table in [tableIds] by 1 and publishes the
     * new array with compare-and-set, retrying on contention. Empty → no-op.
     */
    fun incrementTableVersions(tableIds: Set<Int>) {
        if (tableIds.isEmpty()) return
        val versions = holder as MutableState<Any?>
        while (true) {
            val oldValue = versions.getValue()
            val oldArray = oldValue as IntArray
            // Example: [3, 0, 5] with ids {0, 2} becomes [4, 0, 6]. Ids outside the array are
            // ignored.
            val newArray = IntArray(oldArray.size) { i ->
                if (tableIds.contains(i)) (oldArray[i] + 1).toInt()
                else oldArray[i]
            }
            // A lost race recomputes from the fresh value. The old array is never modified, so
            // readers never see a partial update.
            if (versions.compareAndSet(oldValue, newArray)) return
        }
    }

    /**
     * Moves the exporter's map to [camera], waits for a full render and copies
     * the surface into the exporter's bitmap. When the camera moved but the copy
     * has the same checksum as the previous capture, the copy is retried up to
     * twice. A captured frame is handed to the exporter; otherwise a timeout is
     * logged.
     */
    fun captureFrame(
        camera: CameraState,
        frame: Int
    ) {
        // With no exporter the method returns without logging anything.
        val exporter = (holder as MapState).exporter ?: return

        val captureResult = if (!exporter.cancelled.get()) {
            val map = exporter.map
            val bitmap = exporter.bitmap
            val handler = exporter.handler
            val surfaceView = exporter.surfaceView
            val workerHandler = exporter.workerHandler
            // Any missing piece yields no capture, which is logged as a timeout below.
            if (map == null || bitmap == null || handler == null ||
                surfaceView == null || workerHandler == null) {
                null
            } else {
                val lon = camera.longitude
                val lat = camera.latitude
                val zoom = camera.zoom
                val pitch = camera.pitch
                // A missed full render only makes the capture best-effort.
                val fullyRendered =
                    exporter.awaitFullRender(map, workerHandler, lon, lat, zoom, pitch)
                if (!fullyRendered) {
                    android.util.Log.w(
                        "Approach5",
                        "captureAt no FULL render idx=$frame (best-effort capture)",
                    )
                }
                // On cancel or a lost surface, the last camera is not recorded, so the next frame
                // compares against the older one.
                if (exporter.cancelled.get() || !surfaceView.holder.surface.isValid) {
                    exporter.latch = null
                    null
                } else {
                    // The first frame is never compared with an earlier capture.
                    if (frame == 0) {
                        exporter.ready = false
                    }
                    // Set when there is a previous capture and the camera has moved since.
                    val stale = exporter.ready && (
                        lon != exporter.lastLongitude ||
                            lat != exporter.lastLatitude ||
                            zoom != exporter.lastZoom ||
                            pitch != exporter.lastPitch)
                    var captured: ByteArray? = null
                    var retries = 0
                    val copyHandler = handler
                    retryOrFullFrame@ while (true) {
                        // Each attempt gets its own slot and latch, so a late callback from an
                        // earlier attempt cannot fill this attempt's result.
                        val slot = AtomicReference<ByteArray?>(null)
                        val doneLatch = CountDownLatch(1)
                        exporter.latch = doneLatch
                        try {
                            PixelCopy.request(
                                surfaceView,
                                bitmap,
                                PixelCopyCallback(exporter, bitmap, slot, doneLatch),
                                copyHandler,
                            )
                        } catch (e: Throwable) {
                            Log.e("Approach5", "captureAt PixelCopy.request threw", e)
                            // Released here so the wait below does not sit out the full timeout.
                            doneLatch.countDown()
                        }
                        try {
                            // Waits at most 2 s. If the callback has not delivered by then, slot
                            // stays null and the attempt yields nothing.
                            doneLatch.await(
                                2000,
                                TimeUnit.MILLISECONDS,
                            )
                        } catch (e: InterruptedException) {
                            // Restores the interrupt flag for the caller, then goes on with
                            // whatever the slot holds.
                            Thread.currentThread().interrupt()
                        }
                        val pixels = slot.get()
                        if (pixels == null) break@retryOrFullFrame
                        // Cheap checksum over every 257th byte of the copy.
                        var fresh = 1125899906842597L
                        // For a 1,000-byte copy this reads indices 0, 257, 514 and 771. Long
                        // overflow wraps silently.
                        for (index in pixels.indices step 257) {
                            fresh = fresh * 31 + pixels[index]
                        }
                        // Same pixels as the previous capture although the camera moved.
                        val shouldRetry =
                            exporter.ready &&
                                stale &&
                                fresh == exporter.startTime
                        // retries goes 0, 1, 2, so a stale copy gets at most two retries and is
                        // then accepted.
                        if (!shouldRetry || retries >= 2) {
                            if (shouldRetry) {
                                android.util.Log.w(
                                    "Approach5",
                                    "captureAt still stale " +
                                        "after $retries retries idx=$frame (accepting)",
                                )
                            }
                            // startTime holds the checksum of the last accepted copy, for the next
                            // frame's comparison.
                            exporter.startTime = fresh
                            captured = pixels
                            break@retryOrFullFrame
                        }
                        retries++
                        android.util.Log.d(
                            "Approach5",
                            "captureAt stale frame idx=$frame retry=$retries",
                        )
                        // Stops retrying on cancel or a lost surface. captured stays null, so no
                        // frame is published.
                        if (exporter.cancelled.get() ||
                            !surfaceView.holder.surface.isValid
                        ) break@retryOrFullFrame
                        exporter.awaitFullRender(
                            map, workerHandler, lon, lat, zoom, pitch,
                        )
                        if (exporter.cancelled.get() ||
                            !surfaceView.holder.surface.isValid
                        ) break@retryOrFullFrame
                    }
                    // The camera is recorded even when nothing was captured.
                    exporter.latch = null
                    // The next frame compares its camera against this one.
                    exporter.lastLongitude = lon
                    exporter.lastLatitude = lat
                    exporter.lastZoom = zoom
                    exporter.lastPitch = pitch
                    exporter.ready = true
                    if (captured != null) {
                        SnapshotFrame(
                            pixels = captured,
                            width = bitmap.width,
                            height = bitmap.height,
                            longitude = lon,
                            latitude = lat,
                            zoom = zoom,
                            pitch = pitch,
                            bearing = camera.bearing.toDouble(),
                            frameIndex = frame,
                        )
                    } else {
                        null
                    }
                }
            }
        } else {
            null
        }
        if (captureResult != null) {
            // A captured frame is handed over through listenerRef; a missing one is only logged.
            exporter.listenerRef.set(captureResult)
        } else {
            android.util.Log.w("Approach5", "captureAt TIMEOUT idx=$frame (stale frame)")
        }
    }

    /**
     * Completes the completer with a failure result carrying the exception.
     */
    override fun onFailure (e : Exception) {

        val completer = holder as Completer

        val result = Result.failure(e)

        completer.complete(result)
    }

    /**
     * Forwards the event unchanged, null included.
     */
    override fun zza(event: zzatg?) {

        val client = holder as zzcfk

        client.zzd(event)
    }
}
