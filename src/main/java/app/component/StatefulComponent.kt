package app.component

import app.level.OverlaySettings
import app.level.PathStateFactory
import app.level.SceneBuilder
import app.map.AspectRatio
import app.state.ComponentState
import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.Gdx
import io.belledex.travelboast.VideoPreviewActivity

/**
 * The video preview's presenter: the libGDX listener that keeps the route's scene ([scene]) and
 * what it shows now ([state], made by [createState]), and moves it on every frame. The preview's
 * settings reach it on the render thread (VideoPreviewActivity posts them); [initialize] builds the
 * scene of the route.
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
        val delta = Gdx.graphics.deltaTime
        if (scene.update(current, delta)) state = createState(null)
        scene.render(delta)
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

    /** Records the video; its recorder joins with the video's saving (issue 11). */
    fun saveVideo(reward: Int) {
        TODO("saving the video (reward $reward) joins with its recorder")
    }
}
