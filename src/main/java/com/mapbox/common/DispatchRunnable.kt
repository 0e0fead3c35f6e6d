/*
 * Runs one of four jobs chosen by kind. These are passing a lifecycle entry with an Expected
 * result on, setting up a map view's frame capture once, fetching a chat history page, and handing
 * a URL to a media player command's listener. The fetch branch calls the store's callback, then
 * wraps the page in a kind-3 ActionRunnable and hands it to the store's poster, which merges it.
 * Target and argument are cast without checks.
 */
package com.mapbox.common

import app.elveria.chat.ElveRiaChatStore
import app.support.AnalyticsBridge
import android.graphics.Bitmap
import android.opengl.Matrix
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import com.mapbox.bindgen.Expected
import com.mapbox.maps.MapView
import io.belledex.travelboast.elveria.history.ElveRiaHistoryPage
import mapscreen.MapState
import media.MediaPlayerCommand
import app.snapshot.SnapshotRenderer
import app.snapshot.TransformMatrixHolder

class DispatchRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> runA()
            1 -> runB()
            2 -> runC()
            else -> runD()
        }
    }

    /**
     * Passes the entry and Expected result to LifecycleMonitorAndroid.c unchanged.
     */
    private fun runA() {
        val entry = target as Map.Entry<*, *>
        val result = argument as Expected<*, *>
        LifecycleMonitorAndroid.c(entry, result)
    }

    /**
     * Setup happens at most once per MapState. It returns early if a renderer already exists, or
     * if the view has no size yet, such as a width of 0.
     */
    private fun runB() {
        val mapState = target as MapState
        val mapView = argument as MapView
        if (mapState.snapshotRenderer != null) return

        val width = mapView.width
        val height = mapView.height
        Log.d("Approach5", "setupMapFrameCapture.post: mv size=" + width + "x" + height + " childCount=" + mapView.childCount)
        if (width <= 0 || height <= 0) return

        val renderer = SnapshotRenderer()
        val mapboxMap = mapView.getMapboxMap()
        // If the renderer is cancelled or no SurfaceView is found, it is still stored below
        // without bitmap, thread or handlers. Later calls then return early, so setup is not
        // retried.
        if (!renderer.cancelled.get()) {
            val surfaceView = SnapshotRenderer.findSurfaceView(mapView)
            if (surfaceView == null) {
                Log.w("Approach5", "initialize: no SurfaceView found in $mapView")
            } else {
                renderer.map = mapboxMap
                renderer.surfaceView = surfaceView
                // The bitmap is fixed at the view's current size; ARGB_8888 uses 4 bytes per
                // pixel, so 1080x1920 takes 8,294,400 bytes.
                renderer.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                // Capture work runs on its own background thread; results are delivered on the main looper.
                val handlerThread = HandlerThread("PixelCopyCapture")
                handlerThread.start()
                renderer.thread = handlerThread

                val thread = renderer.thread
                // looper is read only after start(); HandlerThread.getLooper waits until the
                // thread's looper exists.
                val threadLooper = thread!!.looper
                renderer.handler = Handler(threadLooper)

                val mainLooper = Looper.getMainLooper()
                renderer.workerHandler = Handler(mainLooper)

                Log.d("Approach5", "initialize: " + width + "x" + height)
            }
        }

        val holder = TransformMatrixHolder()
        // Identity 4x4 matrix in one holder shared by captureState and captureRef, so a change to
        // it is seen by both.
        val matrix = FloatArray(16)
        Matrix.setIdentityM(matrix, 0)
        holder.matrix = matrix

        mapState.snapshotRenderer = renderer
        val captureState = mapState.frameCaptureState
        captureState.listenerRef = renderer.listenerRef
        val captureRef = captureState.captureRef
        captureRef.listenerRef = renderer.listenerRef
        captureState.matrixHolder = holder
        captureRef.matrixHolder = holder

        captureState.analyticsBridge = AnalyticsBridge(mapState)
    }

    /**
     * Calls the store's callback directly, so this runnable blocks until it returns. Any Exception
     * is logged and turned into a null page, which the kind-3 ActionRunnable treats as nothing
     * loaded.
     */
    private fun runC() {
        val store = target as ElveRiaChatStore
        val chatId = argument as String
        var page: ElveRiaHistoryPage? = null
        @Suppress("TooGenericExceptionCaught")
        try {
            page = store.callback(chatId, store.pageSize)
        } catch (ex: Exception) {
            Log.w("ElveRiaChatPager", "Cannot load history page: $ex")
            page = null
        }
        val loadedPage = page
        val callback = store.poster
        callback(ActionRunnable(3, store, loadedPage))
    }

    private fun runD() {
        val playerCommand = target as MediaPlayerCommand
        val url = argument as String
        val listener = playerCommand.listener
        listener.`this$0`.r.f(url)
    }
}
