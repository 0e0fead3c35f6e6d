/*
 * Keeps one untyped target and serves several unrelated callbacks, each casting target to the type
 * it needs. One moves a saved route from the visible list into the pending map. One passes a
 * completed Task's credential or its error to the target. One starts the network service that
 * deletes a route. The last captures one map frame for the video preview. captureAt renders a
 * pose, copies the surface into the shared bitmap on the capture thread and waits on a latch. It
 * then compares a sampled hash with the last frame to retry stale copies, and publishes the frame
 * through capture.result.
 */
package app.capture

import android.util.Log
import android.view.PixelCopy
import app.handlers.SelectedIndexAction
import capture.CapturedMapFrame
import capture.PixelCopyListener
import com.google.android.gms.common.api.b_2
import com.google.android.gms.common.api.k_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import g9.n_2
import io.belledex.travelboast.RoutesStorage
import io.belledex.travelboast.SavedRoute
import io.belledex.travelboast.TravelBoastNetworkService
import render.CameraPose
import callenor.CalleNorResult
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

class RouteActionHandler(val target: Any) : OnCompleteListener<Any?> {

    constructor(route: SavedRoute) : this(target = route)

    fun moveToCompleted() {
        val route = target as SavedRoute
        val storage = route.storage
        // The list, the id index and the pending map all change under storage.lock, so they stay
        // consistent with one another.
        synchronized(storage.lock) {
            // A route that is already pending is skipped, so a second call does nothing.
            if (!storage.pendingRoutes.containsKey(route.directoryName)) {
                // The index is read before removal, so the main-thread action gets the position
                // the route held. It is -1 if the route was not in the list.
                val position = storage.routes.indexOf(route)
                storage.routes.remove(route)
                storage.routesById.remove(route.directoryName)
                storage.pendingRoutes[route.directoryName] = route
                storage.onRouteRemoved?.invoke(route)
                storage.postToMain(SelectedIndexAction(storage, position))
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val viewModel = target as n_2
        try {
            val response = task.getResult(b_2::class.java) as kb.b_2
            val credential = (response.a as kb.c_2).credential
            viewModel.i(credential)
        } catch (e: k_2) {
            // Status code 6 is passed on with the status detail through f. Any other k_2 failure,
            // and any b_2 failure, goes to k.
            if (e.statusCode == 6) {
                viewModel.f(f9.h_2.a(f9.e_2(101, e.status.c)))
            } else {
                viewModel.k()
            }
        } catch (e: b_2) {
            viewModel.k()
        }
    }

    fun runRouteDeletion() {
        val route = target as SavedRoute
        val store = route.storage
        try {
            val svcCtx = store.app
            val dirName = route.directoryName
            svcCtx.startService(
                TravelBoastNetworkService.createIntent(svcCtx, TravelBoastNetworkService.Action.DELETE, dirName)
            )
        } catch (e: Exception) {
            // If starting the service throws, the error is reported to storage as a Deletion
            // failure instead of propagating.
            val exception = RoutesStorage.RoutesStorageException("unable to start NetworkService for route deletion")
            store.handleEvent(
                CalleNorResult.Deletion(
                    CalleNorResult.Deletion.Failure(route, exception, null)
                )
            )
        }
    }

    fun captureAt(pose: CameraPose, frameIndex: Int) {
        val fragment = target as VideoPreviewFragment
        // With no capture there is nothing to do, and no result is set.
        val capture = fragment.frameCapture ?: return

        val cm = pose.centerLat
        val cl = pose.centerLng
        val zm = pose.zoom
        val br = pose.bearing
        val p = pose.pitch

        // The run block yields a frame or null. Every early null leaves capture.result untouched.
        val result = run {
            if (capture.stopped.get()) return@run null
            val mv = capture.mapboxMap ?: return@run null
            val b = capture.bitmap ?: return@run null
            val h = capture.handler ?: return@run null
            val sv = capture.surfaceView ?: return@run null
            val mainH = capture.mainHandler ?: return@run null

            // A failed full render is only logged, and the copy still goes ahead.
            val renderOk = capture.renderFull(mv, mainH, cm, cl, zm, br)
            if (!renderOk) {
                Log.w("Approach5", "captureAt no FULL render idx=$frameIndex (best-effort capture)")
            }

            // The capture may have been stopped, or the surface lost, while rendering. In either
            // case no copy is attempted.
            if (capture.stopped.get() || !sv.holder.surface.isValid) {
                capture.latch = null
                null
            } else {
                // Frame 0 starts a new sequence, so it is never compared against the previous
                // sequence's pose or hash.
                if (frameIndex == 0) {
                    capture.hasLastFrame = false
                }

                // Only centre, zoom and bearing count here. A pitch-only move never counts as a
                // change, so an unchanged image after it is accepted without retry.
                val poseChanged = (!capture.hasLastFrame) ||
                                  (cm != capture.lastCenterLat) ||
                                  (cl != capture.lastCenterLng) ||
                                  (zm != capture.lastZoom) ||
                                  (br != capture.lastBearing)

                var frameBytes: ByteArray? = null
                var attempt = 0

                outer@ while (true) {
                    val ref = AtomicReference<ByteArray?>(null)
                    val copyLatch = CountDownLatch(1)
                    // Publishing the latch lets onDestroyView count it down and end this wait
                    // early. ref then stays null unless the listener had already filled it.
                    capture.latch = copyLatch

                    try {
                        val listener = PixelCopyListener(capture, b, ref, copyLatch)
                        PixelCopy.request(sv, b, listener, h)
                    } catch (t: Throwable) {
                        Log.e("Approach5", "captureAt PixelCopy.request threw", t)
                        // Counting down here keeps a throwing request from waiting out the full
                        // timeout.
                        copyLatch.countDown()
                    }

                    try {
                        // This waits up to 2000 ms. A timeout or interrupt leaves ref null unless
                        // the listener set it, and the interrupt flag is restored.
                        copyLatch.await(2000L, TimeUnit.MILLISECONDS)
                    } catch (ie: InterruptedException) {
                        Thread.currentThread().interrupt()
                    }

                    frameBytes = ref.get()

                    if (frameBytes == null) {
                        // PixelCopy failed or timed out
                        break@outer
                    }

                    // Hash every 257th byte to detect a frame identical to the previous one
                    var pixelHash = 1125899906842597L
                    var i = 0
                    while (i < frameBytes.size) {
                        pixelHash = pixelHash * 31L + frameBytes[i]
                        i += 257
                    }

                    // A frame is stale when the pose moved but the sampled hash equals the last
                    // accepted one, so the surface still shows the old image.
                    val isStale = capture.hasLastFrame && poseChanged && pixelHash == capture.lastHash

                    // Attempts 0 and 1 re-render and copy again. At attempt 2 a stale frame is
                    // accepted, so there are at most three copies per call.
                    if (isStale && attempt < 2) {
                        attempt++
                        Log.d("Approach5", "captureAt stale frame idx=$frameIndex retry=$attempt")

                        if (capture.stopped.get() || !sv.holder.surface.isValid) {
                            frameBytes = null
                            break@outer
                        }
                        capture.renderFull(mv, mainH, cm, cl, zm, br)
                        if (capture.stopped.get() || !sv.holder.surface.isValid) {
                            frameBytes = null
                            break@outer
                        }

                        continue@outer
                    }

                    if (isStale) {
                        Log.w("Approach5", "captureAt still stale after $attempt retries idx=$frameIndex (accepting)")
                    }

                    // The hash is stored only for accepted frames. A failed copy keeps the older
                    // hash.
                    capture.lastHash = pixelHash
                    break@outer
                }

                // The pose is recorded even when the copy failed. The next call then compares
                // against this pose, while the hash still comes from the last successful frame.
                capture.latch = null
                capture.lastCenterLat = cm
                capture.lastCenterLng = cl
                capture.lastZoom = zm
                capture.lastBearing = br
                capture.hasLastFrame = true

                if (frameBytes != null) {
                    CapturedMapFrame(frameBytes, b.width, b.height, cm, cl, zm, br, p, frameIndex)
                } else {
                    null
                }
            }
        }

        // Only a successful frame replaces capture.result. On failure the previous frame stays
        // there.
        if (result != null) {
            capture.result.set(result)
        } else {
            Log.w("Approach5", "captureAt TIMEOUT idx=$frameIndex (stale frame)")
        }
    }
}
