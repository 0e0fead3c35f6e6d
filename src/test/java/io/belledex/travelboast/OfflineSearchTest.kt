package io.belledex.travelboast

import geocoding.GeocodingService
import geocoding.SearchAddress
import geocoding.model.FindPlacesAction
import geocoding.model.LocalGeocodingProvider
import geocoding.model.Place
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OfflineSearchTest {

    private fun places(pattern: String): List<Place> {
        val app = RuntimeEnvironment.getApplication() as TravelBoastApplication
        val entries = runBlocking { app.database.placeDao().search(pattern.lowercase(), pattern) }
        var results: List<SearchAddress> = emptyList()
        // Language 2 (German) preferred, 1 (English) the fallback.
        val callback = object : GeocodingService.Callback {
            override fun onLoaded(found: List<SearchAddress>) { results = found }
            override fun onError(e: Exception) = throw e
        }
        FindPlacesAction(LocalGeocodingProvider(callback, 2, 1), entries).run()
        return results.map { it as Place }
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
