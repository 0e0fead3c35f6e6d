package io.belledex.travelboast

import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RouteMenuTest {

    @Test
    fun menuInvertsClearsAndStartsANewRoute() {
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        val overlay = activity.mapFragment().routeEditorOverlayView
        for ((x, y) in listOf(100f to 100f, 200f to 300f, 300f to 150f)) {
            val down = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
                overlay.dispatchTouchEvent(event)
                event.recycle()
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50L))
        }
        /** Opens the menu with its button and picks the item with the given title. */
        fun pick(title: Int) {
            activity.findViewById<View>(R.id.menuButton)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = activity.supportFragmentManager.findFragmentByTag("In-place options tag") as InPlaceOptionsDialogFragment
            val list = dialog.requireView().findViewById<RecyclerView>(R.id.optionsRecyclerView)!!
            list.measure(0, 0); list.layout(0, 0, 1000, 1000)
            val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text1)!!.text.toString() }
            list.getChildAt(titles.indexOf(activity.getString(title))).findViewById<View>(R.id.optionLayout)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun confirm() {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val points = overlay.getCoreRoute().points.toList()

        // A tap beside the options closes the menu and picks nothing.
        activity.findViewById<View>(R.id.menuButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (activity.supportFragmentManager.findFragmentByTag("In-place options tag") as InPlaceOptionsDialogFragment).requireView().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("In-place options tag"))
        assertEquals(points, overlay.getCoreRoute().points)

        pick(R.string.invert_route_action_title)
        assertEquals(points.reversed(), overlay.getCoreRoute().points)
        activity.findViewById<View>(R.id.undoButton)!!.performClick()
        assertEquals(points, overlay.getCoreRoute().points)

        // Clear asks first, and can be undone.
        pick(R.string.clear_route_action_title)
        assertEquals(3, overlay.getCoreRoute().points.size)
        confirm()
        assertTrue(overlay.getCoreRoute().points.isEmpty())
        activity.findViewById<View>(R.id.undoButton)!!.performClick()
        assertEquals(points, overlay.getCoreRoute().points)

        pick(R.string.start_new_route_action_title)
        confirm()
        assertTrue(overlay.points.isEmpty())
    }
}
