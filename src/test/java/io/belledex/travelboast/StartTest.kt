package io.belledex.travelboast

import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import units.UnitSettings

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun appStartsAndShowsTheMainScreen() {
        val app = RuntimeEnvironment.getApplication() as TravelBoastApplication
        assertTrue(UnitSettings.all.isNotEmpty())
        assertNotNull(app.database.placeDao())

        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        val container = activity.findViewById<View>(R.id.mapFragmentContainer)!!
        assertTrue(container.isShown)

        // The map fragment sits in the container and shows its map view and the editor overlay.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.mapFragmentContainer)
            as RouteEditorMapFragment
        assertTrue(fragment.isResumed)
        assertTrue(fragment.mapView.isShown)
        assertTrue(fragment.routeEditorOverlayView.isShown)
        assertTrue(fragment.binding.root.parent === container)
    }
}
