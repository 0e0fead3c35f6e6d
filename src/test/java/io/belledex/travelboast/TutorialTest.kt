package io.belledex.travelboast

import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import io.belledex.travelboast.RouteEditorOverlayView.PointType
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TutorialTest {
    private val looper get() = shadowOf(Looper.getMainLooper())

    @org.junit.Before
    fun startServer() = LocalGeoServer.start()

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun pick(activity: MapActivity, query: String) {
        activity.binding.searchView.requestFocus()
        val list = activity.findViewById<RecyclerView>(R.id.suggestionsList)!!
        activity.binding.searchView.setQuery(query, false)
        Thread.sleep(MapActivity.SEARCH_DELAY)
        looper.idleFor(Duration.ofMillis(MapActivity.SEARCH_DELAY))
        val end = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < end) { looper.idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A picked city is refined off the main thread.
        val picked = System.currentTimeMillis() + 1_000
        while (System.currentTimeMillis() < picked) { looper.idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        activity.binding.searchView.clearFocus()
    }

    private fun hint(activity: MapActivity) = activity.mapFragment().binding.tutorialHint

    private fun assertHint(activity: MapActivity, text: Int) {
        assertEquals(View.VISIBLE, hint(activity).visibility)
        assertEquals(activity.getString(text), hint(activity).text.toString())
    }

    @Test
    fun newUserFollowsTheTutorialToItsEnd() {
        val controller = Robolectric.buildActivity(MapActivity::class.java).setup()
        val activity = controller.get()
        val overlay = activity.mapFragment().routeEditorOverlayView
        val map = activity.mapFragment().mapView.getMapboxMapDeprecated()
        fun send(action: Int, x: Float, y: Float, down: Long) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            overlay.dispatchTouchEvent(event); event.recycle()
        }
        fun tap(x: Float, y: Float) {
            val down = SystemClock.uptimeMillis()
            send(MotionEvent.ACTION_DOWN, x, y, down); send(MotionEvent.ACTION_UP, x, y, down)
        }
        fun idlePastDoubleTap() = looper.idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50L))

        // A new user is greeted.
        assertEquals(EditorStep.GREETINGS, activity.conversationState)
        looper.idle()
        val greeting = latestAlert()
        assertEquals(activity.getString(R.string.tutorial_greeting_dialog_title), greeting.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        greeting.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        looper.idle()

        // INPUT_START: the hint, the finger, the search for the start.
        assertEquals(EditorStep.INPUT_START, activity.conversationState)
        assertHint(activity, R.string.tutorial_hint_from_location)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tutorialFinger)!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.playButton)!!.visibility)
        pick(activity, "Berl")

        // INPUT_END: the overlay takes only a tap that adds the end; the search gives the end.
        assertEquals(EditorStep.INPUT_END, activity.conversationState)
        assertHint(activity, R.string.tutorial_hint_to_location)
        assertEquals(PointType.ADD_POINT, overlay.tutorialMode)
        pick(activity, "Par")
        assertEquals(2, overlay.points.size)

        // CREATE_POINT: a tap on the map adds a point and ends the step; the pending step follows.
        assertEquals(EditorStep.CREATE_POINT, activity.conversationState)
        assertHint(activity, R.string.tutorial_hint_create_point)
        assertEquals(PointType.CREATE_POINT, overlay.tutorialMode)
        // A double tap deletes nothing here.
        val start = map.pixelForCoordinate(overlay.points[0].point)
        tap(start.x.toFloat(), start.y.toFloat()); looper.idleFor(Duration.ofMillis(80)); tap(start.x.toFloat(), start.y.toFloat())
        idlePastDoubleTap()
        assertEquals(2, overlay.points.size)
        assertEquals(EditorStep.CREATE_POINT, activity.conversationState)
        tap(300f, 400f); idlePastDoubleTap()
        assertEquals(3, overlay.points.size)
        looper.idle()

        // SET_POINT_TYPE: a long press on the point opens its settings.
        assertEquals(EditorStep.SET_POINT_TYPE, activity.conversationState)
        assertHint(activity, R.string.tutorial_hint_set_point_type)
        assertEquals(PointType.SET_POINT_TYPE, overlay.tutorialMode)
        val last = map.pixelForCoordinate(overlay.points[2].point)
        val down = SystemClock.uptimeMillis()
        send(MotionEvent.ACTION_DOWN, last.x.toFloat(), last.y.toFloat(), down)
        looper.idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        send(MotionEvent.ACTION_UP, last.x.toFloat(), last.y.toFloat(), down)
        assertEquals(EditorStep.SET_POINT_TYPE_PENDING, activity.conversationState)
        assertHint(activity, R.string.tutorial_hint_please_wait)
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PointSettingActivity::class.java.name, intent.component!!.className)
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null)

        // GENERATE_VIDEO: the play button.
        assertEquals(EditorStep.GENERATE_VIDEO, activity.conversationState)
        assertHint(activity, R.string.tutorial_hint_create_video)
        assertNull(overlay.tutorialMode)
        val play = activity.findViewById<View>(R.id.playButton)!!
        assertEquals(View.VISIBLE, play.visibility)
        play.performClick()
        assertEquals(EditorStep.GENERATE_VIDEO_PENDING, activity.conversationState)
        assertHint(activity, R.string.tutorial_hint_please_wait)
        // Back from the video.
        controller.pause().resume()
        looper.idle()

        // DELETE_POINT: taps add nothing, a double tap on a point deletes it and ends the tutorial.
        assertEquals(EditorStep.DELETE_POINT, activity.conversationState)
        assertHint(activity, R.string.tutorial_hint_delete_point)
        assertEquals(PointType.DELETE_POINT, overlay.tutorialMode)
        tap(600f, 700f); idlePastDoubleTap()
        assertEquals(3, overlay.points.size)
        val second = map.pixelForCoordinate(overlay.points[1].point)
        tap(second.x.toFloat(), second.y.toFloat()); looper.idleFor(Duration.ofMillis(80)); tap(second.x.toFloat(), second.y.toFloat())
        idlePastDoubleTap()
        assertEquals(2, overlay.points.size)
        assertEquals(EditorStep.DISABLED, activity.conversationState)
        assertNull(overlay.tutorialMode)
        assertEquals(PreferencesStorage.UserState.COMPLETED, PreferencesStorage(activity).userState)
        val done = latestAlert()
        assertEquals(activity.getString(R.string.tutorial_title), done.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        looper.idle()
        assertEquals(View.GONE, hint(activity).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.menuButton)!!.visibility)

        // No greeting on the next start.
        controller.pause().stop().destroy()
        assertEquals(EditorStep.DISABLED, Robolectric.buildActivity(MapActivity::class.java).setup().get().conversationState)
    }

    @Test
    fun skipAsksFirstAndEndsTheTutorial() {
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        looper.idle()
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        looper.idle()
        val confirm = latestAlert()
        assertEquals(activity.getString(R.string.skip_tutorial_dialog_title), confirm.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // Continue goes on with the tutorial.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        looper.idle()
        assertEquals(EditorStep.INPUT_START, activity.conversationState)

        val other = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        assertEquals(EditorStep.GREETINGS, other.conversationState)
        looper.idle()
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        looper.idle()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        looper.idle()
        assertEquals(EditorStep.DISABLED, other.conversationState)
        assertEquals(PreferencesStorage.UserState.COMPLETED, PreferencesStorage(other).userState)
    }
}
