package io.belledex.travelboast

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import app.capture.VideoPreviewFragment
import app.map.MapStyle
import com.mapbox.maps.Style
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MapStyleTest {

    private fun style(controller: ActivityController<MapActivity>): Style =
        controller.get().mapFragment().mapView.getMapboxMapDeprecated().getStyle()!!

    private fun store(context: Context, key: String, value: String) {
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
            .edit().putString(key, value).commit()
    }

    @Test
    fun theMapLoadsTheStoredStyleWithLabelsInTheMapLanguageAndKeepsIt() {
        val controller = Robolectric.buildActivity(MapActivity::class.java).setup()
        // With nothing stored: Streets by day, labels in the device's language, the camera over
        // the device's country.
        assertEquals("mapbox://styles/mapbox/streets-v12", style(controller).styleURI)
        assertEquals(Locale.US, style(controller).labelLocale)
        val center = controller.get().mapFragment().mapView.getMapboxMapDeprecated().cameraState.getCenter()!!
        assertTrue(center.longitude() in -124.85..-66.88 && center.latitude() in 24.4..49.38)

        // The editor map style and the map language, as the settings page stores them, are loaded
        // when the map comes back, and again after a restart.
        store(controller.get(), "EDITOR_MAP_STYLE", "OUTDOORS")
        store(controller.get(), "USER_PREFERRED_MAP_LANGUAGE", "de")
        controller.pause().resume()
        assertEquals("mapbox://styles/mapbox/outdoors-v12", style(controller).styleURI)
        assertEquals(Locale.GERMAN, style(controller).labelLocale)
        controller.pause().stop().destroy()
        val restarted = Robolectric.buildActivity(MapActivity::class.java).setup()
        assertEquals("mapbox://styles/mapbox/outdoors-v12", style(restarted).styleURI)
        assertEquals(Locale.GERMAN, style(restarted).labelLocale)

        // "local" leaves the labels in each place's own language.
        store(restarted.get(), "USER_PREFERRED_MAP_LANGUAGE", "local")
        restarted.pause().resume()
        assertNull(style(restarted).labelLocale)
    }

    @Test
    @Config(qualifiers = "night")
    fun nightGivesTheNightStyleAndAnUnknownStyleGivesStreets() {
        val controller = Robolectric.buildActivity(MapActivity::class.java).setup()
        assertEquals("mapbox://styles/mapbox/navigation-night-v1", style(controller).styleURI)
        store(controller.get(), "EDITOR_MAP_STYLE", "NO_SUCH_STYLE")
        controller.pause().resume()
        assertEquals("mapbox://styles/mapbox/streets-v12", style(controller).styleURI)
    }

    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun layOut(root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    /** Play on a route of three points: the video preview, started. */
    private fun play(map: ActivityController<MapActivity>): VideoPreviewActivity {
        map.get().findViewById<View>(R.id.playButton)!!.performClick()
        val intent = shadowOf(map.get()).nextStartedActivity
        val preview = Robolectric.buildActivity(VideoPreviewActivity::class.java, intent).setup().get()
        layOut(preview.binding.root)
        looper.idleFor(Duration.ofMillis(400))
        return preview
    }

    /** The preview's map style control: the picker, with its cells laid out. */
    private fun openPicker(preview: VideoPreviewActivity): ChangeMapActivity {
        preview.binding.mapStyleButton.performClick()
        val intent = shadowOf(preview).peekNextStartedActivity()
        assertEquals(ChangeMapActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ChangeMapActivity::class.java, intent).setup().get().also { layOut(it.binding.root) }
    }

    private fun tap(picker: ChangeMapActivity, key: String) {
        val index = picker.adapter.items.indexOfFirst { it is MapAdapter.MapItem && it.key == key }
        picker.binding.mapsRecyclerView.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        looper.idle()
    }

    @Test
    fun thePreviewsMapStyleControlPicksAFreeStyleAndPremiumOnesNeedAPurchase() {
        VideoPreviewActivity.Settings.streetNames = ""
        val map = Robolectric.buildActivity(MapActivity::class.java).setup()
        val overlay = map.get().mapFragment().routeEditorOverlayView
        for ((x, y) in listOf(100f to 100f, 200f to 300f, 300f to 150f)) {
            val down = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0).also { overlay.dispatchTouchEvent(it) }.recycle()
            }
            looper.idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50L))
        }
        map.pause()
        val preview = play(map)
        assertEquals("Streets", preview.binding.mapStyleButton.text)

        // Free styles, then the premium ones under their header; the video's style is selected.
        val picker = openPicker(preview)
        val titles = picker.adapter.items.map { if (it is MapAdapter.MapItem) it.key else (it as MapAdapter.SectionHeaderItem).title }
        assertEquals(listOf("Free maps", "STREETS", "NAVIGATION", "OUTDOORS", "Premium maps", "SATELLITE"), titles)
        tap(picker, "OUTDOORS")
        assertTrue(picker.isFinishing)
        val answer = shadowOf(picker).resultIntent
        assertEquals(VideoPreviewActivity.RESULT_MAP_CHANGE, shadowOf(picker).resultCode)
        shadowOf(preview).receiveResult(shadowOf(preview).nextStartedActivity, shadowOf(picker).resultCode, answer)
        looper.idleFor(Duration.ofMillis(50))
        val presenter = (preview.supportFragmentManager.findFragmentById(R.id.videoFrame) as VideoPreviewFragment).videoPresenter!!
        assertEquals(MapStyle.find("OUTDOORS").backgroundColor, presenter.settings.backgroundColor)
        assertEquals("Outdoors", preview.binding.mapStyleButton.text)

        // A new start of the app's process (its video settings empty) plays with the style picked.
        preview.finish()
        VideoPreviewActivity.Settings.streetNames = ""
        val again = play(map)
        val presenter2 = (again.supportFragmentManager.findFragmentById(R.id.videoFrame) as VideoPreviewFragment).videoPresenter!!
        assertEquals("OUTDOORS", presenter2.settings.label)
        assertEquals(MapStyle.find("OUTDOORS").backgroundColor, presenter2.settings.backgroundColor)

        // Without a purchase a premium style opens the subscribe dialog and nothing is picked.
        val locked = openPicker(again)
        tap(locked, "SATELLITE")
        assertTrue(locked.supportFragmentManager.findFragmentByTag("Subscribe tag") is SubscribeDialogFragment)
        assertFalse(locked.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(locked).resultCode)
        assertEquals("OUTDOORS", VideoPreviewActivity.Settings.streetNames)

        // A purchase, the test's own, brings the styles together in one list, open to a pick.
        SubscriptionManager.purchases.add("subscription")
        try {
            SubscriptionManager.purchasesLiveData()
            looper.idle()
            layOut(locked.binding.root)
            assertEquals(4, locked.adapter.items.count { it is MapAdapter.MapItem })
            assertFalse(locked.adapter.items.any { it is MapAdapter.SectionHeaderItem })
            tap(locked, "SATELLITE")
            assertEquals("SATELLITE", shadowOf(locked).resultIntent.getStringExtra("mapStyle"))
        } finally {
            SubscriptionManager.purchases.clear()
        }
    }
}
