package io.belledex.travelboast

import android.os.Looper
import app.geocoding.ApiGeocodingProvider
import app.handlers.ApiKeyStore
import geocoding.GeocodingService
import geocoding.SearchAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnlineSearchTest {

    @Test
    fun placeNameQueryGoesThroughTheClientToTheServer() {
        run {
            LocalGeoServer.start()
            ApiKeyStore.applicationContext = RuntimeEnvironment.getApplication()
            var results: List<SearchAddress>? = null
            val callback = object : GeocodingService.Callback {
                override fun onLoaded(found: List<SearchAddress>) { results = found }
                override fun onError(e: Exception) = throw e
            }
            ApiGeocodingProvider(callback, "de").setQuery("Mün")
            val end = System.currentTimeMillis() + 10_000
            while (results == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            val place = results!!.single()
            assertEquals("München", place.name)
            assertEquals(48.1372, place.coordinates!!.lat, 1e-9)
        }
    }
}
