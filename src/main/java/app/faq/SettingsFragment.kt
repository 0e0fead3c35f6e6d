/*
 * Builds a settings screen by inflating a scroll-view layout, filling its dropdowns from stored
 * preferences and purchase state, and attaching listener objects that each receive this fragment.
 * onCreate must create the preference store before onCreateView runs, because onCreateView and
 * refreshEditorMapLabel both read it. onCreateView checks that every required view exists, keeps a
 * FormScreenBinding in the binding field, and sets each dropdown's list and its current choice.
 * refreshEditorMapLabel and setGeocodingEnabled both use binding with !!, so they may run only
 * after onCreateView has assigned it, which is why onResume checks for null first.
 */
package app.faq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.ui.binding.FormScreenBinding
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.ump.ConsentInformation
import app.handlers.ConsentHelper
import app.handlers.InputKeyComparator
import app.handlers.LocaleResolver
import app.handlers.MapLanguages
import io.belledex.travelboast.BillingHelper
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.R
import app.level.MapStyle

class SettingsFragment : Fragment() {

    /**
     * Created in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var preferencesStorage: PreferencesStorage
    /**
     * Null until onCreateView assigns it; nothing in this class clears it again.
     */
    var binding: FormScreenBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferencesStorage = PreferencesStorage(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_main_faq, container, false)

        // Every looked-up view is required; the first missing one is reported by its resource name.
        fun <T : View> findRequired(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val actionsSeparator = findRequired<View>(R.id.actionsSeparator)
        // Lookups whose result is thrown away only prove the view exists, so a layout without one
        // of them fails here instead of later.
        findRequired<TextView>(R.id.editorMapHeader)
        val editorMapSelector = findRequired<TextInputEditText>(R.id.editorMapSelector)
        val editorMapSelectorLayout = findRequired<TextInputLayout>(R.id.editorMapSelectorLayout)
        val engineDropdown = findRequired<MaterialAutoCompleteTextView>(R.id.engineDropdown)
        findRequired<TextInputLayout>(R.id.engineDropdownLayout)
        findRequired<TextView>(R.id.engineHeader)
        val feedbackFooter = findRequired<TextView>(R.id.feedbackFooter)
        findRequired<TextView>(R.id.feedbackHeader)
        val geocodingDisabledHint = findRequired<TextView>(R.id.geocodingDisabledHint)
        val geocodingDropdown = findRequired<MaterialAutoCompleteTextView>(R.id.geocodingDropdown)
        val geocodingDropdownLayout = findRequired<TextInputLayout>(R.id.geocodingDropdownLayout)
        findRequired<TextView>(R.id.geocodingHeader)
        findRequired<TextView>(R.id.ideaAction)
        val ideaActionLayout = findRequired<LinearLayout>(R.id.ideaActionLayout)
        val ideaSeparator = findRequired<View>(R.id.ideaSeparator)
        val languageDropdown = findRequired<MaterialAutoCompleteTextView>(R.id.languageDropdown)
        findRequired<TextInputLayout>(R.id.languageDropdownLayout)
        findRequired<TextView>(R.id.languageHeader)
        val mapLanguageDropdown = findRequired<MaterialAutoCompleteTextView>(R.id.mapLanguageDropdown)
        findRequired<TextInputLayout>(R.id.mapLanguageDropdownLayout)
        findRequired<TextView>(R.id.mapLanguageHeader)
        val privacyOptions = findRequired<TextView>(R.id.privacyOptions)
        val privacyOptionsHeader = findRequired<TextView>(R.id.privacyOptionsHeader)
        val privacyOptionsSeparator = findRequired<View>(R.id.privacyOptionsSeparator)
        findRequired<TextView>(R.id.questionAction)
        val questionActionLayout = findRequired<LinearLayout>(R.id.questionActionLayout)
        val questionSeparator = findRequired<View>(R.id.questionSeparator)
        findRequired<TextView>(R.id.restartTutorialAction)
        val restartTutorialActionLayout = findRequired<LinearLayout>(R.id.restartTutorialActionLayout)
        findRequired<TextView>(R.id.routeProblemAction)
        val routeProblemActionLayout = findRequired<LinearLayout>(R.id.routeProblemActionLayout)
        val routeProblemSeparator = findRequired<View>(R.id.routeProblemSeparator)
        findRequired<TextView>(R.id.tutorialHeader)
        val tutorialSeparator = findRequired<View>(R.id.tutorialSeparator)
        val tutorialSeparator2 = findRequired<View>(R.id.tutorialSeparator2)

        // Throws ClassCastException if the layout root is not a ScrollView; that same root is
        // returned as b.scrollView at the end.
        val b = FormScreenBinding(
            view as ScrollView, actionsSeparator, editorMapSelector, editorMapSelectorLayout, engineDropdown,
            feedbackFooter, geocodingDisabledHint, geocodingDropdown, geocodingDropdownLayout, ideaActionLayout,
            ideaSeparator, languageDropdown, mapLanguageDropdown, privacyOptions, privacyOptionsHeader,
            privacyOptionsSeparator, questionActionLayout, questionSeparator, restartTutorialActionLayout,
            routeProblemActionLayout, routeProblemSeparator, tutorialSeparator, tutorialSeparator2
        )
        // Must be set before the refreshEditorMapLabel and setGeocodingEnabled calls below, which
        // both dereference binding with !!.
        binding = b

        val supportedLanguages = LocaleResolver.loadSupportedLanguages(requireContext())
        // Labels follow the order of supportedLanguages, and the same list object is given to the
        // item listener.
        b.dropdownThree.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, supportedLanguages.map { it.displayName }))
        // Passing false to setText shows the current choice without filtering the dropdown's list
        // down to that text.
        b.dropdownThree.setText(LocaleResolver.resolveCurrentLanguage(requireContext()).displayName, false)
        b.dropdownThree.setOnItemClickListener(LanguageItemClickListener(supportedLanguages, this))

        refreshEditorMapLabel()
        // One instance serves both the layout and its field, so a tap on either runs the same
        // handler.
        val editorMapDropdown = ClickDispatcher2(this, 0)
        b.nameLayout.setOnClickListener(editorMapDropdown)
        b.nameInput.setOnClickListener(editorMapDropdown)

        val supportedFontSizeItems = MapLanguages.buildLanguageList(requireContext())
        b.dropdownFour.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, supportedFontSizeItems.map { it.displayName }))
        b.dropdownFour.setText(MapLanguages.getPreferredLanguage(requireContext()).displayName, false)
        b.dropdownFour.setOnItemClickListener(MapLanguageItemClickListener(supportedFontSizeItems, this))

        // Labels appear in MapEngine.entries order, OLD then NEW.
        b.countryDropdown.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, MapEngine.entries.map { getString(it.titleRes) }))
        var engine = preferencesStorage.getMapEngine()
        if (engine == null) {
            // With no stored engine the label shows MapEngine.DEFAULT, which is OLD unless other
            // code has reassigned it.
            engine = MapEngine.DEFAULT
        }
        b.countryDropdown.setText(getString(engine.titleRes), false)
        b.countryDropdown.setOnItemClickListener(EngineItemClickListener(this))

        b.cityDropdown.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, GeocodingProvider.entries.map { getString(it.titleRes) }))
        var provider = preferencesStorage.getGeocodingProvider()
        if (provider == null) {
            // Example: with no stored provider and cached purchases present, the dropdown shows
            // the MAPBOX label; without purchases it shows TRAVELBOAST.
            provider = if (BillingHelper.hasCachedPurchases()) GeocodingProvider.MAPBOX else GeocodingProvider.TRAVELBOAST
        }
        b.cityDropdown.setText(getString(provider.titleRes), false)
        b.cityDropdown.setOnItemClickListener(GeocodingItemClickListener(this))

        setGeocodingEnabled(BillingHelper.hasCachedPurchases())
        // Observation is tied to viewLifecycleOwner, so it ends when this view is destroyed, not
        // when the fragment is.
        BillingHelper.getViewModel().observe(viewLifecycleOwner, CallbackDispatcher(this, 0))

        b.sectionTwo.setOnClickListener(ActionClickListener2(this, 0))
        b.buttonRow.setOnClickListener(DialogClickListener(this, 0))
        b.sectionThree.setOnClickListener(MiscClickListener(this, 0))
        b.sectionOne.setOnClickListener(RoutedClickListener(this, 0))

        // 0 is View.VISIBLE and 8 is View.GONE; the privacy rows start visible.
        var privacyVisibility = 0
        val consent = ConsentHelper.consentInformation
        // The click listener is attached only when privacy options are required; if consent
        // information is still null, the three privacy views are hidden.
        if (consent != null && consent.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            b.hintText.setOnClickListener(MultiActionClickListener(this, 0))
        } else {
            privacyVisibility = 8
        }
        b.errorText.setVisibility(privacyVisibility)
        b.hintText.setVisibility(privacyVisibility)
        b.separatorTwo.setVisibility(privacyVisibility)
        b.subtitleText.setText("TravelBoast 1.125.0, Build 125")
        return b.scrollView
    }

    override fun onResume() {
        super.onResume()
        if (binding != null) {
            refreshEditorMapLabel()
        }
    }

    fun refreshEditorMapLabel() {
        // The ?: "" turns a null stored value into the empty case, which shows the default label.
        val selected = preferencesStorage.preferences.getString("EDITOR_MAP_STYLE", "") ?: ""
        val label = if (selected.isEmpty()) {
            getString(R.string.editor_map_default)
        } else {
            // Keeps only editor styles, drops equal duplicates, sorts, then takes the first whose
            // name matches; a stored name that matches no editor style falls back to the default
            // label.
            MapStyle.styles.values
                .filter { it.editor }
                .toSet()
                .sortedWith(InputKeyComparator())
                .find { it.name == selected }?.label ?: getString(R.string.editor_map_default)
        }
        // Throws NullPointerException if called before onCreateView has set binding.
        binding!!.nameInput.setText(label)
    }

    /**
     * Enables or disables the geocoding layout and dropdown together, and shows the hint only
     * while they are disabled.
     */
    fun setGeocodingEnabled(enabled: Boolean) {
        val b = binding!!
        b.cityLayout.setEnabled(enabled)
        b.cityDropdown.setEnabled(enabled)
        // Hidden (8) when enabled and shown (0) when disabled.
        b.geocodingHint.setVisibility(if (enabled) 8 else 0)
        if (!enabled) {
            // Only the displayed text is reset; no preference is written here, so a stored
            // provider stays as it was.
            val provider = if (BillingHelper.hasCachedPurchases()) GeocodingProvider.MAPBOX else GeocodingProvider.TRAVELBOAST
            b.cityDropdown.setText(getString(provider.titleRes), false)
        }
    }

    /**
     * Dropdown labels come from titleRes in declaration order.
     */
    enum class MapEngine(val titleRes: Int) {
        OLD(R.string.map_engine_old),
        NEW(R.string.map_engine_new);

        companion object {
            /**
             * Declared var, so other code can reassign it; onCreateView reads it each time it
             * builds the view.
             */
            var DEFAULT = OLD
        }
    }

    /**
     * Dropdown labels come from titleRes in declaration order, TRAVELBOAST then MAPBOX.
     */
    enum class GeocodingProvider(val titleRes: Int) {
        TRAVELBOAST(R.string.geocoding_travelboast),
        MAPBOX(R.string.geocoding_mapbox);

        companion object
    }
}
