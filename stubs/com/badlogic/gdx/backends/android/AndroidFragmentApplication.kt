// A plain stand-in for libGDX's Android backend (gdx-backend-android, which no registry serves
// here): the fragment runs the project's ApplicationListener on the main thread's clock, create and
// resize when its view is laid out, then render once a frame (60 a second) while it is resumed,
// with the runnables posted to it run before each frame. It draws nothing: Gdx.gl is AndroidGL20's
// stand-in, Gdx.graphics is gdx-backend-headless's MockGraphics, sized like the view, its frame
// 1/60 s, Gdx.files reads the app's assets and Gdx.app is the fragment. libGDX's native code is loaded as the backend does.
package com.badlogic.gdx.backends.android

import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import androidx.fragment.app.Fragment
import android.util.Log
import com.badlogic.gdx.Application
import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.ApplicationLogger
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.LifecycleListener
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio
import com.badlogic.gdx.backends.headless.mock.input.MockInput
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics
import com.badlogic.gdx.utils.GdxNativesLoader

open class AndroidFragmentApplication : Fragment(), Application {

    /** What the host activity does for the application (its exit). */
    interface Callbacks {
        fun exit()
    }

    lateinit var graphics: AndroidGraphics

    private var logLevel = Application.LOG_INFO
    private var logger: ApplicationLogger? = null

    /** Runs [runnable] before the next frame. */
    override fun postRunnable(runnable: Runnable) {
        synchronized(graphics.runnables) { graphics.runnables.add(runnable) }
    }

    /** Runs [runnable] on the main thread. */
    fun runOnUiThread(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }

    /** The view the listener draws on; the listener starts once the view has a size. */
    fun initializeForView(listener: ApplicationListener, config: AndroidApplicationConfiguration): SurfaceView {
        val view = SurfaceView(requireContext())
        graphics = AndroidGraphics(listener, view, AndroidFiles(requireContext().applicationContext), this)
        view.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ -> graphics.resize(right - left, bottom - top) }
        return view
    }

    override fun onResume() {
        super.onResume()
        if (::graphics.isInitialized) graphics.resume()
    }

    override fun getApplicationListener() = graphics.listener
    override fun getGraphics() = graphics.mock
    override fun getAudio() = MockAudio()
    override fun getInput() = MockInput()
    override fun getFiles() = graphics.files
    override fun getNet(): com.badlogic.gdx.Net? = null
    override fun log(tag: String, message: String) { if (logLevel >= Application.LOG_INFO) Log.i(tag, message) }
    override fun log(tag: String, message: String, exception: Throwable) { if (logLevel >= Application.LOG_INFO) Log.i(tag, message, exception) }
    override fun error(tag: String, message: String) { if (logLevel >= Application.LOG_ERROR) Log.e(tag, message) }
    override fun error(tag: String, message: String, exception: Throwable) { if (logLevel >= Application.LOG_ERROR) Log.e(tag, message, exception) }
    override fun debug(tag: String, message: String) { if (logLevel >= Application.LOG_DEBUG) Log.d(tag, message) }
    override fun debug(tag: String, message: String, exception: Throwable) { if (logLevel >= Application.LOG_DEBUG) Log.d(tag, message, exception) }
    override fun setLogLevel(logLevel: Int) { this.logLevel = logLevel }
    override fun getLogLevel() = logLevel
    override fun setApplicationLogger(applicationLogger: ApplicationLogger) { logger = applicationLogger }
    override fun getApplicationLogger() = logger
    override fun getType() = Application.ApplicationType.Android
    override fun getVersion() = android.os.Build.VERSION.SDK_INT
    override fun getJavaHeap() = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()
    override fun getNativeHeap() = android.os.Debug.getNativeHeapAllocatedSize()
    override fun getPreferences(name: String): com.badlogic.gdx.Preferences = throw UnsupportedOperationException("preferences")
    override fun getClipboard(): com.badlogic.gdx.utils.Clipboard = throw UnsupportedOperationException("clipboard")
    override fun exit() { (activity as? Callbacks)?.exit() }
    override fun addLifecycleListener(listener: LifecycleListener) {}
    override fun removeLifecycleListener(listener: LifecycleListener) {}

    companion object {
        init {
            GdxNativesLoader.load()
        }
    }

    override fun onPause() {
        if (::graphics.isInitialized) graphics.pause()
        super.onPause()
    }
}

/** The frame clock of [AndroidFragmentApplication]; [onDrawFrame] draws one frame. */
class AndroidGraphics(val listener: ApplicationListener, val view: SurfaceView, val files: AndroidFiles, val app: Application) {
    val gl20 = AndroidGL20()
    val runnables = ArrayList<Runnable>()
    private val handler = Handler(Looper.getMainLooper())
    val mock = object : MockGraphics() {
        override fun getWidth() = view.width
        override fun getHeight() = view.height
        override fun getBackBufferWidth() = view.width
        override fun getBackBufferHeight() = view.height
        override fun getDeltaTime() = FRAME_SECONDS
    }
    private var created = false
    private var running = false
    private var destroyed = false
    private val frame = object : Runnable {
        override fun run() {
            if (!running) return
            onDrawFrame(null)
            handler.postDelayed(this, (FRAME_SECONDS * 1000).toLong())
        }
    }

    fun resize(width: Int, height: Int) {
        if (destroyed || width == 0 || height == 0) return
        bind()
        if (!created) {
            created = true
            listener.create()
        }
        listener.resize(width, height)
        if (running) start()
    }

    @Suppress("UNUSED_PARAMETER")
    fun onDrawFrame(gl: Any?) {
        if (!created || destroyed) return
        bind()
        val pending = synchronized(runnables) { ArrayList(runnables).also { runnables.clear() } }
        for (runnable in pending) runnable.run()
        listener.render()
    }

    fun resume() {
        running = true
        if (created) listener.resume()
        start()
    }

    fun pause() {
        running = false
        handler.removeCallbacks(frame)
        if (created) listener.pause()
    }

    /** Ends the frames and disposes the listener. */
    fun destroy() {
        pause()
        if (created && !destroyed) listener.dispose()
        destroyed = true
    }

    private fun start() {
        handler.removeCallbacks(frame)
        if (created) handler.postDelayed(frame, (FRAME_SECONDS * 1000).toLong())
    }

    private fun bind() {
        Gdx.app = app
        Gdx.graphics = mock
        Gdx.gl = gl20
        Gdx.gl20 = gl20
        Gdx.files = files
    }

    companion object {
        const val FRAME_SECONDS = 1 / 60f
    }
}

/** The surface's settings: colour bits, samples and the sensors it leaves off. */
class AndroidApplicationConfiguration {
    @JvmField var r = 8
    @JvmField var g = 8
    @JvmField var b = 8
    @JvmField var a = 8
    @JvmField var numSamples = 0
    @JvmField var useAccelerometer = true
    @JvmField var disableAudio = false
    @JvmField var resolutionStrategy: FillResolutionStrategy = FillResolutionStrategy()
}

/** The surface fills its view. */
class FillResolutionStrategy
