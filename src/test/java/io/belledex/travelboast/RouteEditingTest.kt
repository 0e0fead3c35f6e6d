package io.belledex.travelboast

import android.animation.ValueAnimator
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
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
class RouteEditingTest {

    @Test
    fun tapsDragDoubleTapAndUndoEditTheRoute() {
        // The hold indicator's animation would otherwise move the clock into a long press.
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.java).invoke(null, 0f)
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.mapFragmentContainer)
            as RouteEditorMapFragment
        val overlay = fragment.routeEditorOverlayView
        val map = fragment.mapView.getMapboxMapDeprecated()

        fun send(action: Int, x: Float, y: Float, down: Long) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            overlay.dispatchTouchEvent(event)
            event.recycle()
        }
        fun tap(x: Float, y: Float) {
            val down = SystemClock.uptimeMillis()
            send(MotionEvent.ACTION_DOWN, x, y, down)
            send(MotionEvent.ACTION_UP, x, y, down)
        }
        fun idlePastDoubleTap() = shadowOf(Looper.getMainLooper())
            .idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50L))

        tap(100f, 100f); idlePastDoubleTap()
        tap(200f, 300f); idlePastDoubleTap()
        assertEquals(2, overlay.getCoreRoute().points.size)

        // A drag moves the point under the finger.
        val down = SystemClock.uptimeMillis()
        send(MotionEvent.ACTION_DOWN, 202f, 301f, down)
        for (i in 1..5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); send(MotionEvent.ACTION_MOVE, 202f + 10 * i, 301f + 10 * i, down) }
        send(MotionEvent.ACTION_UP, 252f, 351f, down)
        val moved = map.pixelForCoordinate(overlay.points[1].point)
        assertEquals(252.0, moved.x, 0.5)
        assertEquals(351.0, moved.y, 0.5)

        // A double tap deletes the nearest point.
        tap(101f, 99f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80))
        tap(101f, 99f); idlePastDoubleTap()
        assertEquals(1, overlay.getCoreRoute().points.size)

        // MapActivity's buttons undo and redo, and are enabled only when there is something to do.
        val undo = activity.findViewById<View>(R.id.undoButton)!!
        val redo = activity.findViewById<View>(R.id.redoButton)!!
        assertFalse(redo.isEnabled)
        undo.performClick()
        assertEquals(2, overlay.getCoreRoute().points.size)
        assertTrue(redo.isEnabled)
        redo.performClick()
        assertEquals(1, overlay.getCoreRoute().points.size)
        assertFalse(redo.isEnabled)
        assertTrue(undo.isEnabled)
    }

    @Test
    fun routeIsKeptAcrossRestartAndRecreation() {
        val controller = Robolectric.buildActivity(MapActivity::class.java).setup()
        fun overlay() = (controller.get().supportFragmentManager
            .findFragmentById(R.id.mapFragmentContainer) as RouteEditorMapFragment).routeEditorOverlayView
        for ((x, y) in listOf(100f to 100f, 200f to 300f)) {
            val down = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
                overlay().dispatchTouchEvent(event)
                event.recycle()
            }
            shadowOf(Looper.getMainLooper())
                .idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50L))
        }
        // The points' settings are kept with them.
        overlay().applyPointSettings("0", "bus_02", "trees_01", "", "#FF0000",
            app.route.MediaDescription("A bridge", "", "image_1.png", yl.CropRect(0.1, 0.2, 0.5, 0.6), 0.0), null)
        val points = overlay().getCoreRoute().points.toList()
        assertEquals(2, points.size)

        // A recreated activity gets the route and its undo stack back.
        controller.recreate()
        assertEquals(points, overlay().getCoreRoute().points)
        assertTrue(controller.get().findViewById<View>(R.id.undoButton)!!.isEnabled)

        // A new start of the app shows the last route.
        controller.pause().stop().destroy()
        val next = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        val fragment = next.supportFragmentManager.findFragmentById(R.id.mapFragmentContainer) as RouteEditorMapFragment
        assertEquals(points, fragment.routeEditorOverlayView.getCoreRoute().points)
        val first = fragment.routeEditorOverlayView.points[0]
        assertEquals("bus_02", first.units)
        assertEquals("#FF0000", first.pathColor)
        assertEquals(0.6, first.description.imageCropRect!!.bottom, 0.0)
    }
}
