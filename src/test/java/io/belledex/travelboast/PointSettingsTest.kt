package io.belledex.travelboast

import android.animation.ValueAnimator
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import io.belledex.travelboast.ModelsRecyclerViewAdapter.Model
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
class PointSettingsTest {

    @Test
    fun longPressOpensSettingsAndThePickedModelComesBackToThePoint() {
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.java).invoke(null, 0f)
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        val overlay = activity.mapFragment().routeEditorOverlayView
        val looper = shadowOf(Looper.getMainLooper())
        fun send(action: Int, x: Float, y: Float, down: Long) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            overlay.dispatchTouchEvent(event)
            event.recycle()
        }
        for ((x, y) in listOf(100f to 100f, 200f to 300f)) {
            val down = SystemClock.uptimeMillis()
            send(MotionEvent.ACTION_DOWN, x, y, down)
            send(MotionEvent.ACTION_UP, x, y, down)
            looper.idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50L))
        }
        val down = SystemClock.uptimeMillis()
        send(MotionEvent.ACTION_DOWN, 201f, 301f, down)
        looper.idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        send(MotionEvent.ACTION_UP, 201f, 301f, down)
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PointSettingActivity::class.java.name, intent.component!!.className)

        val settings = Robolectric.buildActivity(PointSettingActivity::class.java, intent).setup().get()
        val recycler = settings.viewPagerAdapter.pages[0].recyclerView
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)
        val models = (recycler.adapter as ModelsRecyclerViewAdapter).items.withIndex().filter { it.value is Model }
        val bus = models.first { "bus_01" in (it.value as Model).names }
        val car = models.first { "car_01" in (it.value as Model).names }
        // Without a purchase only tier 0 is open: a locked model picks nothing.
        assertFalse((bus.value as Model).locked)
        assertTrue((car.value as Model).locked)
        recycler.findViewHolderForAdapterPosition(car.index)!!.itemView.performClick()
        looper.idle()
        assertEquals("", PointSettingActivity.PointEntry.MODELS_0.modelName)

        // The bus's variations come up in the popup; the second is picked.
        recycler.findViewHolderForAdapterPosition(bus.index)!!.itemView.performClick()
        looper.idle()
        val dialog = settings.supportFragmentManager.findFragmentByTag("ChooseColor tag") as ChooseModelVariationDialogFragment
        val variations = dialog.dialog!!.findViewById<RecyclerView>(R.id.recyclerView)!!
        variations.measure(0, 0); variations.layout(0, 0, 1080, 400)
        variations.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        looper.idle()

        settings.binding.doneButton.performClick()
        val result = shadowOf(settings)
        shadowOf(activity).receiveResult(intent, result.resultCode, result.resultIntent)
        assertEquals("bus_02", overlay.points[1].units)
        assertEquals("", overlay.points[0].units)
    }
}
