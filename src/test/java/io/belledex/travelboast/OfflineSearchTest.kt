package io.belledex.travelboast

import geocoding.GeocodingService
import geocoding.SearchAddress
import geocoding.model.LocalGeocodingProvider
import geocoding.model.Place
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OfflineSearchTest {

    private fun places(query: String): List<Place> {
        var results: List<SearchAddress>? = null
        val callback = object : GeocodingService.Callback {
            override fun onLoaded(found: List<SearchAddress>) { results = found }
            override fun onError(e: Exception) = throw e
        }
        // Language 2 (German) preferred, 1 (English) the fallback.
        LocalGeocodingProvider(callback, 2, 1).setQuery(query)
        val end = System.currentTimeMillis() + 10_000
        while (results == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return results!!.map { it as Place }
    }

    @Test
    fun cityFoundWithItsCoordinatesAndCountry() {
        val berlin = places("Berlin").single()
        assertEquals("Berlin", berlin.name)
        assertEquals("Deutschland | 10115", berlin.details)
        assertEquals(52.52, berlin.coordinates.lat, 1e-9)
    }

    @Test
    fun countryRowsHaveCountryIdsAndNoCityNames() {
        val france = places("France").single()
        assertEquals("country:2", france.id)
        assertEquals("Frankreich", france.name)
        assertTrue(places("Nowhere").isEmpty())
    }
}
