package io.belledex.travelboast

import android.content.Context
import com.mapbox.maps.Style
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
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
}
