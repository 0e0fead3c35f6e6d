package io.belledex.travelboast

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.AppLanguages
import app.faq.FaqFragment2
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import io.belledex.travelboast.faq.FaqActivity
import java.util.Locale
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
import org.robolectric.shadows.ShadowListPopupWindow

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Picks the dropdown's entry with the given text, as a tap in its list does. */
    private fun pick(dropdown: MaterialAutoCompleteTextView, text: String) {
        dropdown.showDropDown()
        val popup = ShadowListPopupWindow.getLatestListPopupWindow()
        popup.listView!!.measure(0, 0); popup.listView!!.layout(0, 0, 1000, 2000)
        popup.performItemClick((0 until dropdown.adapter.count).first { dropdown.adapter.getItem(it).toString() == text })
        idle()
    }

    private fun click(activity: FaqActivity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        idle()
    }

    /** The rows of the list page shown. */
    private fun cells(activity: FaqActivity): List<View> {
        val list = activity.findViewById<ViewGroup>(R.id.childContent)!!.getChildAt(0) as RecyclerView
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun settingsFromTheMenuAreReadBackByTheMapAndRestartTheTutorial() {
        PreferencesStorage(RuntimeEnvironment.getApplication()).userState = PreferencesStorage.UserState.COMPLETED
        val controller = Robolectric.buildActivity(MapActivity::class.java).setup()
        val map = controller.get()
        // A subscriber (the test's own purchase; the store is not asked) may pick the provider.
        SubscriptionManager.purchases.add("subscription")
        SubscriptionManager.connected = false
        try {
            map.findViewById<View>(R.id.menuButton)!!.performClick()
            idle()
            val menu = map.supportFragmentManager.findFragmentByTag("In-place options tag") as InPlaceOptionsDialogFragment
            val list = menu.requireView().findViewById<RecyclerView>(R.id.optionsRecyclerView)!!
            list.measure(0, 0); list.layout(0, 0, 1000, 1000)
            (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.text1)!!.text == map.getString(R.string.settings_action_title) }
                .findViewById<View>(R.id.optionLayout)!!.performClick()
            idle()
            val intent = shadowOf(map).nextStartedActivity
            assertEquals(FaqActivity::class.java.name, intent.component!!.className)
            controller.pause().stop()
            val faq = Robolectric.buildActivity(FaqActivity::class.java, intent).setup().get()
            idle()

            val geocoding = faq.findViewById<MaterialAutoCompleteTextView>(R.id.geocodingDropdown)!!
            assertEquals(map.getString(R.string.geocoding_mapbox), geocoding.text.toString())
            pick(geocoding, map.getString(R.string.geocoding_travelboast))

            // The editor map: a picked style shows in the settings.
            click(faq, R.id.editorMapSelector)
            cells(faq).first { it.findViewById<TextView>(R.id.editorMapCellLabel)!!.text == "Outdoors" }.performClick()
            click(faq, R.id.upButton)
            assertEquals("Outdoors", faq.findViewById<TextView>(R.id.editorMapSelector)!!.text.toString())
            // Nothing picked yet: the map in the app's language, the app in the system's.
            assertEquals(map.getString(R.string.map_language_app), faq.findViewById<TextView>(R.id.mapLanguageDropdown)!!.text.toString())
            assertEquals(map.getString(R.string.language_system_default), faq.findViewById<TextView>(R.id.languageDropdown)!!.text.toString())
            // The page made again still offers every language.
            pick(faq.findViewById(R.id.mapLanguageDropdown)!!, "Deutsch")
            pick(faq.findViewById(R.id.languageDropdown)!!, "Français")
            assertEquals("fr", AppLanguages.getSelectedLanguage(faq).tag)

            // A question opens its answer, from the English assets.
            click(faq, R.id.questionActionLayout)
            cells(faq).map { it as TextView }.first { it.text == map.getString(R.string.faq_question_build_route) }.performClick()
            idle()
            assertEquals(map.getString(R.string.faq_question_build_route), faq.findViewById<TextView>(R.id.questionContent)!!.text.toString())
            assertTrue(faq.findViewById<TextView>(R.id.questionAnswerContent)!!.text.startsWith("Tap the search field"))
            click(faq, R.id.upButton)
            click(faq, R.id.upButton)

            // Restarting the tutorial asks first, then leaves the settings.
            click(faq, R.id.restartTutorialActionLayout)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            assertTrue(faq.isFinishing)

            controller.restart().resume()
            idle()
            assertEquals(FaqFragment2.GeocodingProvider.TRAVELBOAST, map.geocodingProvider)
            val style = map.mapFragment().mapView.getMapboxMapDeprecated().getStyle()!!
            assertEquals("mapbox://styles/mapbox/outdoors-v12", style.styleURI)
            assertEquals(Locale.GERMAN, style.labelLocale)
            assertEquals(EditorStep.GREETINGS, map.conversationState)
        } finally {
            SubscriptionManager.purchases.clear()
            SubscriptionManager.connected = true
        }
    }

    @Test
    fun aRouteProblemIsSentOnlyWithItsDescription() {
        val faq = Robolectric.buildActivity(FaqActivity::class.java).setup().get()
        idle()
        // Without a subscription the geocoding provider can't be picked.
        assertFalse(faq.findViewById<View>(R.id.geocodingDropdown)!!.isEnabled)
        assertEquals(View.VISIBLE, faq.findViewById<View>(R.id.geocodingDisabledHint)!!.visibility)

        // A premium editor map is for subscribers.
        click(faq, R.id.editorMapSelector)
        cells(faq).first { it.findViewById<TextView>(R.id.editorMapCellLabel)!!.text == "Satellite" }.performClick()
        idle()
        assertTrue(faq.supportFragmentManager.findFragmentByTag("Subscribe tag") is SubscribeDialogFragment)
        assertFalse(PreferencesStorage(faq).preferences.contains("EDITOR_MAP_STYLE"))
        click(faq, R.id.upButton)

        click(faq, R.id.routeProblemActionLayout)
        val send = faq.findViewById<View>(R.id.routeProblemSend)!!
        assertFalse(send.isEnabled)
        faq.findViewById<TextView>(R.id.routeProblemDescription)!!.text = "The road goes through the sea"
        assertTrue(send.isEnabled)
        // Signed out it goes to the share sheet with the description alone, signed in with the user's id.
        fun reportText(): String? {
            send.performClick()
            val report = shadowOf(faq).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, report.action)
            return report.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        }
        assertEquals("The road goes through the sea", reportText())
        PreferencesStorage(faq).preferences.edit().putString("LAST_PROFILE", """{"user_id":"u7"}""").commit()
        assertEquals("The road goes through the sea\n\nu7", reportText())
    }
}
