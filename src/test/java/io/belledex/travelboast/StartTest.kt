package io.belledex.travelboast

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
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

    @Test
    fun aTokenNotAmongTheValidHashesIsWarnedOfUntilTheWarningIsClosed() {
        val config = FirebaseRemoteConfig.getInstance()
        config.setDefaultsAsync(mapOf("mapbox_valid_token_hashes" to "0".repeat(64)))
        try {
            val app = RuntimeEnvironment.getApplication()
            val message = app.getString(R.string.outdated_app_version_alert_message)
            fun warnings() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
                .filter { it.findViewById<TextView>(android.R.id.message)?.text == message }
            Robolectric.buildActivity(MapActivity::class.java).setup()
            val warning = warnings().single()
            assertTrue(warning.isShowing)
            warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(warning.isShowing)
            assertEquals(127, PreferencesStorage(app).preferences.getInt("OUTDATED_WARNING_SHOWN_APP_VERSION_CODE", -1))

            Robolectric.buildActivity(MapActivity::class.java).setup()
            assertEquals(listOf(warning), warnings())
        } finally {
            config.setDefaultsAsync(mapOf("mapbox_valid_token_hashes" to ""))
        }
    }
}
