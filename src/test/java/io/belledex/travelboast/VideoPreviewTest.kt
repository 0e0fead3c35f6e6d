package io.belledex.travelboast

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import app.capture.VideoPreviewFragment
import app.level.RouteProgress
import app.map.AspectRatio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        val map = Robolectric.buildActivity(MapActivity::class.java).setup()
        val overlay = map.get().mapFragment().routeEditorOverlayView
        for ((x, y) in listOf(100f to 100f, 200f to 300f, 300f to 150f)) {
            val down = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
                overlay.dispatchTouchEvent(event)
                event.recycle()
            }
            looper.idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50L))
        }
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
        println("distance $first -> ${progress.distance} / ${progress.routeLength}; $start -> $later")
        assertTrue(progress.distance > first)
    }
}
