package app.component

import app.level.OverlaySettings
import app.level.PathStateFactory
import app.level.SceneBuilder
import app.handlers.VideoSaveTask
import app.handlers.ZoomUpdateTask
import app.level.RouteProgress
import app.map.AspectRatio
import app.state.ComponentState
import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.Gdx
import io.belledex.travelboast.VideoPreviewActivity
import recording.VideoRecorder
import render.RenderLoop

/**
 * The video preview's presenter: the libGDX listener that keeps the route's scene ([scene]) and
 * what it shows now ([state], made by [createState]), and moves it on every frame. The preview's
 * settings reach it on the render thread (VideoPreviewActivity posts them); [initialize] builds the
 * scene of the route. While it records ([renderMode] Snapshot), each frame moves the scene on by the
 * recorder's frame time and goes to the [recorder]; [videoReady] tells the end.
 */
abstract class StatefulComponent(
    @JvmField val settings: OverlaySettings,
    @JvmField val key: String,
) : ApplicationListener {

    /** What the activity hears from the preview. */
    interface Listener {
        fun onDurationChanged(duration: Double)
        fun onVideoSaved()
    }

    @JvmField val lock = Object()
    @JvmField var paused = false
    @JvmField var scene: SceneBuilder? = null
    @JvmField var state: ComponentState? = null
    @JvmField var previewActivity: VideoPreviewActivity? = null
    @JvmField var listener: Listener? = null
    @JvmField val cancelSavingVideoLock = Object()
    @JvmField var cancelSavingVideo = false
    @JvmField var speedMultiplier = VideoPreviewActivity.Settings.getSpeedMultiplier()
    @JvmField var durationSeconds = VideoPreviewActivity.Settings.savedDurationSeconds
    @JvmField var renderMode = RenderLoop.Mode.Continuous
    @JvmField var recorder: VideoRecorder? = null
    @JvmField var recordedFrames = 0
    @JvmField val videoReadyLock = Object()
    @JvmField var videoReady = false

    /** What the scene shows at the start, or, with [previous], at the same point of a changed route. */
    abstract fun createState(previous: ComponentState?): ComponentState

    /** Builds the scene of the route (PathStateFactory.routeModel) and starts it from the beginning. */
    fun initialize() {
        scene = SceneBuilder((this as PathStateFactory).routeModel, settings, durationSeconds).also {
            it.playback.speed = speedMultiplier
        }
        state = createState(null)
    }

    override fun create() {}

    override fun resize(width: Int, height: Int) {}

    /** Moves the scene on by the frame's time and draws it; a route that has ended starts again. */
    override fun render() {
        synchronized(lock) {
            if (paused) return
        }
        val scene = scene ?: return
        val current = state ?: return
        if (renderMode == RenderLoop.Mode.Snapshot) return recordFrame(scene, current as RouteProgress)
        val delta = Gdx.graphics.deltaTime
        if (scene.update(current, delta)) state = createState(null)
        scene.render(delta)
    }

    /** Starts the recording that PreviewLoadTask set up: the scene plays from its start, frame by frame. */
    fun beginRecording() {
        scene?.resume()
    }

    /**
     * One frame of the video: the scene moves on by the frame's time and the recorder takes it, with
     * the HUD's marks; the route's end, a cancel or the recorder's error ends the recording.
     */
    private fun recordFrame(scene: SceneBuilder, progress: RouteProgress) {
        val recorder = recorder ?: return
        val ended = scene.update(progress, 1f / recorder.frameRate)
        scene.render(1f / recorder.frameRate)
        recorder.recordFrame(scene.overlay)
        recordedFrames++
        val activity = previewActivity
        activity?.runOnUiThread(ZoomUpdateTask(activity, ((progress.distance + progress.totalElapsed) / progress.totalLength).toFloat().coerceAtMost(1f)))
        val cancelled = synchronized(cancelSavingVideoLock) { cancelSavingVideo }
        if (ended || cancelled || recorder.error != null) {
            try {
                recorder.finish()
            } catch (e: Exception) {
                if (recorder.error == null) recorder.fail(e.message)
            }
            renderMode = RenderLoop.Mode.Continuous
            this.recorder = null
            state = createState(null)
            synchronized(videoReadyLock) {
                videoReady = true
                videoReadyLock.notifyAll()
            }
        }
    }

    override fun pause() {}

    override fun resume() {}

    override fun dispose() {
        scene?.dispose()
        release()
    }

    fun requestRender() = Gdx.graphics.requestRendering()

    fun release() {
        scene = null
        state = null
    }

    fun setSpeedMultiplier(speed: Float) {
        speedMultiplier = speed
        scene?.playback?.speed = speed
    }

    fun setSpeedValue(value: Double) {
        settings.scale = value.toFloat()
    }

    fun setRatioStyle(ratio: AspectRatio) {
        settings.shape = ratio
    }

    /** Lays the route out again for [seconds], keeping how far it has played. */
    fun setDurationSeconds(seconds: Double) {
        durationSeconds = seconds
        val scene = scene ?: return
        scene.layout(seconds)
        state = createState(state)
    }

    /**
     * Records the video and saves it (VideoSaveTask), on the calling thread; [reward] is 1 after an ad.
     * A cancel of an earlier saving is forgotten here, before the saving dialog and its Cancel show.
     */
    fun saveVideo(reward: Int) {
        synchronized(cancelSavingVideoLock) { cancelSavingVideo = false }
        VideoSaveTask(previewActivity!!, reward).run()
    }
}
