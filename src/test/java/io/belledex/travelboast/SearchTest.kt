package io.belledex.travelboast

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.SuggestionsAdapter
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @org.junit.Before
    fun startServer() = LocalGeoServer.start()

    /** Types query into MapActivity's search, waits for the debounce and the search's places, and lays out the list. */
    private fun type(activity: MapActivity, query: String): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.suggestionsList)!!
        val shown = activity.searchSuggestionsFragment.suggestionsAdapter.items
        activity.binding.searchView.setQuery(query, false)
        // SearchCountTask compares wall-clock times; the places come from a background thread and
        // replace the list's items.
        TestGallery.waitFor { activity.searchSuggestionsFragment.suggestionsAdapter.items !== shown }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        return list
    }

    /** Picks the first suggestion and waits for its place (a city is refined off the main thread), then the map's move there. */
    private fun pickFirst(list: RecyclerView) {
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        TestGallery.waitFor { !(list.adapter as SuggestionsAdapter).host.isBusy() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun pickedCityBecomesTheRouteStartAndTheCameraMovesThere() {
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        activity.binding.searchView.requestFocus()
        val list = type(activity, "Berl")
        assertTrue(activity.isSearchOpen())
        assertEquals("Berlin", list.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.item_number)!!.text.toString())
        pickFirst(list)
        val overlay = activity.mapFragment().routeEditorOverlayView
        assertEquals(52.52, overlay.points.single().point.latitude(), 1e-9)
        assertEquals(13.405, overlay.points.single().point.longitude(), 1e-9)
        assertEquals(52.52, overlay.getMapRegion()!!.getCenter()!!.latitude(), 1e-6)
        assertFalse(activity.isSearchOpen())

        // The next pick goes to the route's end.
        activity.binding.searchView.clearFocus()
        activity.binding.searchView.requestFocus()
        pickFirst(type(activity, "Par"))
        assertEquals(48.8566, overlay.points[1].point.latitude(), 1e-9)

        // No match leaves only the report row.
        val none = type(activity, "Xyzzy")
        assertEquals(0, (none.adapter as SuggestionsAdapter).items.size)
        assertEquals(1, none.adapter!!.itemCount)
    }

    @Test
    fun aRotationWithinTheDelayLeavesNoSearchBehindAndThePanelAsItWas() {
        val controller = Robolectric.buildActivity(MapActivity::class.java).setup()
        assertFalse(controller.recreate().get().isSearchOpen())
        controller.get().binding.searchView.setQuery("Berl", false)
        // The old screen's search, still waiting, does not run; the new one searches the restored query.
        val activity = controller.recreate().get()
        assertTrue(activity.isSearchOpen())
        assertEquals("Berlin", type(activity, "Berl").findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.item_number)!!.text.toString())
    }

    @Test
    fun theAppsSearchAsksTheApiAndRefinesCitiesWithTheDatabase() {
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        assertTrue(activity.searchController().service is app.geocoding.SearchSession)
        fun lastPoint() = activity.mapFragment().routeEditorOverlayView.points.last().point
        // Rome is only on the server.
        pickFirst(type(activity, "Rom"))
        assertEquals(41.9028, lastPoint().latitude(), 1e-9)
        // A city takes the database's coordinates (the server has 11.5755), a country the server's.
        pickFirst(type(activity, "Mun"))
        assertEquals(11.5756, lastPoint().longitude(), 1e-9)
        pickFirst(type(activity, "Fran"))
        assertEquals(46.2276, lastPoint().latitude(), 1e-9)
    }

    @Test
    fun subscribersWithNoChoiceStoredSearchWithMapbox() {
        SubscriptionManager.purchases.add("subscription")
        try {
            val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
            assertTrue(activity.searchController().service is geocoding.AddressSearchImpl)
            pickFirst(type(activity, "Lyo"))
            val point = activity.mapFragment().routeEditorOverlayView.points.single().point
            assertEquals(45.764, point.latitude(), 1e-9)
            assertEquals(4.8357, point.longitude(), 1e-9)
            // A stored choice wins.
            PreferencesStorage(RuntimeEnvironment.getApplication()).preferences.edit()
                .putString("USER_PREFERRED_GEOCODING", "TRAVELBOAST").commit()
            assertEquals(app.faq.FaqFragment2.GeocodingProvider.TRAVELBOAST,
                Robolectric.buildActivity(MapActivity::class.java).setup().get().geocodingProvider)
        } finally {
            SubscriptionManager.purchases.clear()
        }
    }

    @Test
    fun reportDialogChecksItsInput() {
        LocalCalleNorServer.server
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        shadowOf(activity).clearStartedServices() // the network service that the start starts
        pickFirst(type(activity, "Atlantis"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val send = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val descriptionLayout = dialog.findViewById<TextInputLayout>(R.id.descriptionInputLayout)!!
        send.performClick()
        assertEquals(activity.getString(R.string.missing_city_dialog_description_empty_error), descriptionLayout.error)
        dialog.findViewById<TextView>(R.id.descriptionEditText)!!.text = "Atlantis, somewhere"
        assertEquals(null, descriptionLayout.error)
        dialog.findViewById<TextView>(R.id.emailEditText)!!.text = "not an address"
        send.performClick()
        assertEquals(activity.getString(R.string.missing_city_dialog_email_invalid_error),
            dialog.findViewById<TextInputLayout>(R.id.emailInputLayout)!!.error)
        assertTrue(dialog.isShowing)
        assertEquals(null, shadowOf(activity).nextStartedService)
        dialog.findViewById<TextView>(R.id.emailEditText)!!.text = "me@example.com"
        send.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // The report goes to the network service, and the search tip follows.
        val report = shadowOf(activity).nextStartedService
        assertEquals("Atlantis", report.getStringExtra("REPORT_MISSING_CITY_REQUEST"))
        assertEquals("me@example.com", report.getStringExtra("REPORT_MISSING_CITY_CONTACT_EMAIL"))
        assertEquals("TRAVELBOAST", report.getStringExtra("REPORT_MISSING_CITY_GEOCODING_PROVIDER"))
        assertTrue(activity.supportFragmentManager.findFragmentByTag("Search Tip") != null)
        // The service sends it to the cloud server.
        Robolectric.buildService(TravelBoastNetworkService::class.java).create().get().onStartCommand(report, 0, 0)
        val end = System.currentTimeMillis() + 5000
        fun received() = LocalCalleNorServer.server.missingCities().any { it.contains("\"request_text\":\"Atlantis\"") && it.contains("Atlantis, somewhere") }
        while (!received() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(received())
    }
}
