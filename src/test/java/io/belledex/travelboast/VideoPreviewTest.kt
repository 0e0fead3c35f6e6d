package io.belledex.travelboast

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import app.capture.VideoPreviewFragment
import org.robolectric.RuntimeEnvironment
import app.level.OverlaySettings
import app.level.PathStateFactory
import app.level.RouteProgress
import app.route.MediaDescription
import app.route2.Route
import app.map.AspectRatio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoPreviewTest {
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test
    fun playShowsTheRouteMovingWithItsSettings() {
        VideoPreviewActivity.Settings.speedMode = VideoPreviewActivity.SpeedMode.X1
        VideoPreviewActivity.Settings.ratioMode = VideoPreviewActivity.RatioMode.R11
        val map = Robolectric.buildActivity(MapActivity::class.java).setup()
        addPoints(map.get(), 100f to 100f, 200f to 300f, 300f to 150f)
        map.get().findViewById<View>(R.id.playButton)!!.performClick()
        val intent = shadowOf(map.get()).nextStartedActivity
        assertEquals(VideoPreviewActivity::class.java.name, intent.component!!.className)
        // The map keeps its route when the preview comes over it.
        map.pause()

        val preview = Robolectric.buildActivity(VideoPreviewActivity::class.java, intent).setup().get()
        val root = preview.binding.root
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        assertFalse(preview.binding.exportButton.isEnabled)
        looper.idleFor(Duration.ofMillis(400))
        val fragment = preview.supportFragmentManager.findFragmentById(R.id.videoFrame) as VideoPreviewFragment
        val presenter = fragment.videoPresenter!!
        assertTrue(preview.previewReady)
        assertTrue(preview.binding.exportButton.isEnabled)
        assertEquals(3, presenter.scene!!.mapData.points.size)

        preview.binding.videoSpeedButton.performClick()
        preview.binding.videoRatioButton.performClick()
        assertEquals(VideoPreviewActivity.SpeedMode.X2, VideoPreviewActivity.Settings.speedMode)
        assertEquals(VideoPreviewActivity.RatioMode.R169, VideoPreviewActivity.Settings.ratioMode)
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(AspectRatio.horizontal_169, presenter.settings.shape)

        val progress = presenter.state as RouteProgress
        val first = progress.distance
        val start = presenter.scene!!.position!!
        looper.idleFor(Duration.ofSeconds(2))
        val later = presenter.scene!!.position!!
        assertTrue(progress.distance > first)
        assertNotEquals(start.lat to start.lng, later.lat to later.lng)
        // The vehicle stays on the route: between its points' latitudes and longitudes.
        val points = presenter.scene!!.mapData.points
        assertTrue(later.lat in points.minOf { it.latitude }..points.maxOf { it.latitude })
        assertTrue(later.lng in points.minOf { it.longitude }..points.maxOf { it.longitude })
        assertEquals(1.5f, presenter.scene!!.playback.speed)
        // The scene draws the route's path up to the vehicle, whose node stands where the route
        // has played to, with the camera behind it.
        val scene = presenter.scene!!
        assertEquals(scene.routeTime.toFloat(), scene.pathBuilder.pathShader.sceneTime, 0.001f)
        assertTrue(scene.carNode.getWorldPosition().epsilonEquals(scene.cameraPosition, 0.001f))
        assertTrue(scene.camera!!.position.dst(scene.cameraPosition) > 1f)
    }

    /** Taps on the map's overlay, each a point added. */
    private fun addPoints(map: MapActivity, vararg taps: Pair<Float, Float>) {
        for ((x, y) in taps) {
            val down = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
                map.mapFragment().routeEditorOverlayView.dispatchTouchEvent(event)
                event.recycle()
            }
            looper.idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50L))
        }
    }

    @Test
    fun playStaysOffUntilTheRouteHasTwoPoints() {
        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        val play = map.findViewById<View>(R.id.playButton)!!
        addPoints(map, 100f to 100f)
        // One point makes no video: the button takes no tap, so no preview opens.
        assertFalse(play.isEnabled)
        addPoints(map, 200f to 300f)
        assertTrue(play.isEnabled)
        map.mapFragment().undoRedoManager.undo()
        assertFalse(play.isEnabled)
    }

    private fun route(vararg photos: Pair<String, Double>) = Route().apply {
        for ((i, photo) in photos.withIndex()) {
            points.add(Route.TripPoint(48.85 + i * 0.01, 2.35 + (i % 2) * 0.01, "car_01", description = MediaDescription("", "", photo.first, null, photo.second)))
        }
    }

    @Test
    fun timelinePausesAtEachPhotoAndVideoStop() {
        val presenter = PathStateFactory(OverlaySettings().apply { showLabel = true }, "").apply {
            routeModel = route("" to 0.0, "photo.jpg" to 0.0, "video_trip.mp4" to 4.0, "" to 0.0).apply {
                points[0].description.description = "Paris"
                points[2].description.description = "Lyon"
            }
            initialize()
        }
        val scene = presenter.scene!!
        val progress = presenter.state as RouteProgress
        // A photo shows for 2 s, a video for its length (at least 2 s), both after the vehicle reaches their point.
        assertEquals(listOf(2.0, 4.0), progress.segments.map { (it as RouteProgress.Segment).length })
        assertEquals(listOf("photo.jpg", "video_trip.mp4"), progress.segments.map { (it as RouteProgress.Segment).label })
        val pauses = ArrayList<Pair<String, Double>>()
        val subtitles = LinkedHashSet<String>()
        var still = 0.0
        var last = progress.distance
        repeat(3000) {
            scene.update(progress, 0.01f)
            subtitles.add(scene.subtitle)
            if (progress.distance == last) still += 0.01 else {
                if (still > 0) pauses.add(progress.currentLabel() to still)
                still = 0.0
            }
            last = progress.distance
        }
        assertEquals(listOf("photo.jpg", "video_trip.mp4"), pauses.map { it.first })
        assertEquals(2.0, pauses[0].second, 0.02)
        assertEquals(4.0, pauses[1].second, 0.02)
        // The labels shown, each point's description from the time the vehicle reaches it.
        assertEquals(listOf("Paris", "Lyon"), subtitles.toList())
        presenter.settings.showLabel = false
        scene.update(progress, 0.01f)
        assertEquals("", scene.subtitle)
        // While a stop shows, its photo is the caption.
        presenter.initialize()
        val again = presenter.state as RouteProgress
        while (again.activeIndex == -1) scene.update(again, 0.01f)
        assertEquals("photo.jpg", presenter.scene!!.also { it.update(again, 0.01f) }.caption)
    }

    @Test
    fun settingsCycleAndTheDurationKeepsTheProgress() {
        val context = RuntimeEnvironment.getApplication()
        PreferencesStorage(context).preferences.edit().putString("LAST_ROUTE", route("" to 0.0, "" to 0.0, "" to 0.0).toJsonString()).apply()
        val preview = Robolectric.buildActivity(VideoPreviewActivity::class.java).setup().get()
        val root = preview.binding.root
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        looper.idleFor(Duration.ofMillis(400))
        val presenter = (preview.supportFragmentManager.findFragmentById(R.id.videoFrame) as VideoPreviewFragment).videoPresenter!!
        val settings = VideoPreviewActivity.Settings

        // Each button steps to its next value and wraps around.
        val speeds = (1..3).map { preview.binding.videoSpeedButton.performClick(); settings.speedMode }
        assertEquals(VideoPreviewActivity.SpeedMode.values().toSet(), speeds.toSet())
        val borders = (1..4).map { preview.binding.borderButton.performClick(); settings.borderMode }
        assertEquals(VideoPreviewActivity.BorderMode.values().toSet(), borders.toSet())
        preview.binding.frameButton.performClick()
        preview.binding.lengthButton.performClick()
        settings.speedMode = VideoPreviewActivity.SpeedMode.X2
        preview.binding.videoSpeedButton.performClick()
        assertEquals(VideoPreviewActivity.SpeedMode.X3, settings.speedMode)
        looper.idleFor(Duration.ofMillis(50))
        // The preview follows them.
        assertEquals(2f, presenter.scene!!.playback.speed)
        assertEquals(settings.getLengthStyle(), presenter.settings.borderStyle)
        assertEquals(settings.borderMode != VideoPreviewActivity.BorderMode.DISABLED, presenter.settings.showLabel)

        // A new duration lays the route out again, at the same share of it played.
        looper.idleFor(Duration.ofSeconds(3))
        val before = presenter.state as RouteProgress
        val share = before.distance / before.routeLength
        val length = before.routeLength
        preview.binding.lengthSeekBar.progress = 100
        preview.binding.lengthSeekBar.also { bar -> shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar) }
        looper.idleFor(Duration.ofMillis(20))
        val after = presenter.state as RouteProgress
        assertEquals(VideoPreviewActivity.maxSeconds.toDouble(), settings.savedDurationSeconds, 0.01)
        assertTrue(after.routeLength > length)
        assertEquals(share, after.distance / after.routeLength, 0.05)
    }
}
