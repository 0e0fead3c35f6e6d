/*
 * Builds a settings screen that expects to sit inside a FaqFragment. It inflates one layout,
 * checks that every expected view exists, and wraps the views in an AutoCompleteFormBinding. It
 * then wires dropdowns for app language, map language, map engine and geocoding provider, plus
 * several tappable rows that call back into the parent fragment. Each dropdown gets an
 * ArrayAdapter whose labels follow the order of the option list handed to its click listener, and
 * it starts out showing the current choice from PreferencesStorage, the language helpers or a
 * fallback. onCreate must run before onCreateView, because view setup reads preferencesStorage,
 * and setGeocodingEnabled and updateEditorMapLabel reach views through binding!!, so they need
 * onCreateView to have run first.
 */
package app.faq

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.ump.ConsentInformation
import app.databinding.AutoCompleteFormBinding
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.SubscriptionManager
import io.belledex.travelboast.R
import app.map.MapStyle
import app.callbacks.AppLanguages
import app.handlers.ConsentHelper
import app.callbacks.DistanceComparator
import app.callbacks.LanguageSelector

/**
 * Subscription state from SubscriptionManager decides whether the geocoding dropdown can be
 * changed, both once at creation and later through a LiveData bound to the view lifecycle.
 */
class FaqFragment2 : Fragment() {
    /**
     * Stays null until onCreateView assigns it, so any binding!! use before then throws; onResume
     * is the only shown reader that guards with a null check.
     */
    var binding: AutoCompleteFormBinding? = null
    /**
     * Assigned in onCreate, which the fragment lifecycle runs before onCreateView, so the view
     * setup can read saved engine and geocoding values from it.
     */
    lateinit var preferencesStorage: PreferencesStorage
    /**
     * The declaration order sets the dropdown order, because the labels are built from entries:
     * position 0 is OLD and position 1 is NEW.
     */
    enum class MapEngine(val titleRes: Int) {
        OLD(R.string.map_engine_old),
        NEW(R.string.map_engine_new);

        companion object {
            /**
             * This is a mutable var rather than a constant, so onCreateView uses whatever value it
             * holds at that moment when no engine has been saved.
             */
            var default = OLD
        }
    }
    /**
     * The labels are built from entries in this order, so TRAVELBOAST appears first and MAPBOX
     * second; titleRes is resolved with getString for display.
     */
    enum class GeocodingProvider(val titleRes: Int) {
        TRAVELBOAST(R.string.geocoding_travelboast),
        MAPBOX(R.string.geocoding_mapbox);

        companion object
    }
    /**
     * Builds the storage from the fragment's context, which is available here because onCreate
     * runs after the fragment is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferencesStorage = PreferencesStorage(requireContext())
    }
    /**
     * Runs in one pass: look up and check every view, build the binding, fill each dropdown and
     * set its current text, attach the click handlers, then show or hide the privacy rows before
     * returning the root.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // Holds the visibility used for the three privacy views: it stays 0 (View.VISIBLE) unless
        // the consent check below sets it to 8 (View.GONE).
        var i = 0
        // attachToRoot is false, so the container only supplies layout parameters; the fragment
        // framework adds the returned root itself.
        val inflate = inflater.inflate(R.layout.fragment_main_faq, viewGroup, false)

        // Every view of the layout must be present; a missing one fails with its resource name.
        val view = ViewBindings.findChildViewById<View>(inflate, R.id.actionsSeparator)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.actionsSeparator)
            )
        // The result is discarded, so this lookup, like the other unassigned ones, only checks
        // that the view is present and keeps it out of the binding.
        ViewBindings.findChildViewById<TextView>(inflate, R.id.editorMapHeader)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.editorMapHeader)
            )
        val textInputEditText =
            ViewBindings.findChildViewById<TextInputEditText>(inflate, R.id.editorMapSelector)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + inflate.resources.getResourceName(R.id.editorMapSelector)
                )
        val textInputLayout =
            ViewBindings.findChildViewById<TextInputLayout>(inflate, R.id.editorMapSelectorLayout)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + inflate.resources.getResourceName(R.id.editorMapSelectorLayout)
                )
        val materialAutoCompleteTextView =
            ViewBindings.findChildViewById<MaterialAutoCompleteTextView>(inflate, R.id.engineDropdown)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + inflate.resources.getResourceName(R.id.engineDropdown)
                )
        ViewBindings.findChildViewById<TextInputLayout>(inflate, R.id.engineDropdownLayout)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.engineDropdownLayout)
            )
        ViewBindings.findChildViewById<TextView>(inflate, R.id.engineHeader)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.engineHeader)
            )
        val textView3 = ViewBindings.findChildViewById<TextView>(inflate, R.id.feedbackFooter)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.feedbackFooter)
            )
        ViewBindings.findChildViewById<TextView>(inflate, R.id.feedbackHeader)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.feedbackHeader)
            )
        val textView5 = ViewBindings.findChildViewById<TextView>(inflate, R.id.geocodingDisabledHint)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.geocodingDisabledHint)
            )
        val materialAutoCompleteTextView2 =
            ViewBindings.findChildViewById<MaterialAutoCompleteTextView>(inflate, R.id.geocodingDropdown)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + inflate.resources.getResourceName(R.id.geocodingDropdown)
                )
        val textInputLayout3 =
            ViewBindings.findChildViewById<TextInputLayout>(inflate, R.id.geocodingDropdownLayout)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + inflate.resources.getResourceName(R.id.geocodingDropdownLayout)
                )
        ViewBindings.findChildViewById<TextView>(inflate, R.id.geocodingHeader)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.geocodingHeader)
            )
        ViewBindings.findChildViewById<TextView>(inflate, R.id.ideaAction)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.ideaAction)
            )
        val linearLayout = ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.ideaActionLayout)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.ideaActionLayout)
            )
        val view2 = ViewBindings.findChildViewById<View>(inflate, R.id.ideaSeparator)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.ideaSeparator)
            )
        val materialAutoCompleteTextView3 =
            ViewBindings.findChildViewById<MaterialAutoCompleteTextView>(inflate, R.id.languageDropdown)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + inflate.resources.getResourceName(R.id.languageDropdown)
                )
        ViewBindings.findChildViewById<TextInputLayout>(inflate, R.id.languageDropdownLayout)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.languageDropdownLayout)
            )
        ViewBindings.findChildViewById<TextView>(inflate, R.id.languageHeader)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.languageHeader)
            )
        val materialAutoCompleteTextView4 =
            ViewBindings.findChildViewById<MaterialAutoCompleteTextView>(inflate, R.id.mapLanguageDropdown)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + inflate.resources.getResourceName(R.id.mapLanguageDropdown)
                )
        ViewBindings.findChildViewById<TextInputLayout>(inflate, R.id.mapLanguageDropdownLayout)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.mapLanguageDropdownLayout)
            )
        ViewBindings.findChildViewById<TextView>(inflate, R.id.mapLanguageHeader)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.mapLanguageHeader)
            )
        val textView10 = ViewBindings.findChildViewById<TextView>(inflate, R.id.privacyOptions)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.privacyOptions)
            )
        val textView11 = ViewBindings.findChildViewById<TextView>(inflate, R.id.privacyOptionsHeader)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.privacyOptionsHeader)
            )
        val view3 = ViewBindings.findChildViewById<View>(inflate, R.id.privacyOptionsSeparator)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.privacyOptionsSeparator)
            )
        ViewBindings.findChildViewById<TextView>(inflate, R.id.questionAction)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.questionAction)
            )
        val linearLayout2 = ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.questionActionLayout)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.questionActionLayout)
            )
        val view4 = ViewBindings.findChildViewById<View>(inflate, R.id.questionSeparator)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.questionSeparator)
            )
        ViewBindings.findChildViewById<TextView>(inflate, R.id.restartTutorialAction)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.restartTutorialAction)
            )
        val linearLayout3 =
            ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.restartTutorialActionLayout)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + inflate.resources.getResourceName(R.id.restartTutorialActionLayout)
                )
        ViewBindings.findChildViewById<TextView>(inflate, R.id.routeProblemAction)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.routeProblemAction)
            )
        val linearLayout4 =
            ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.routeProblemActionLayout)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + inflate.resources.getResourceName(R.id.routeProblemActionLayout)
                )
        val view5 = ViewBindings.findChildViewById<View>(inflate, R.id.routeProblemSeparator)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.routeProblemSeparator)
            )
        ViewBindings.findChildViewById<TextView>(inflate, R.id.tutorialHeader)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.tutorialHeader)
            )
        val view6 = ViewBindings.findChildViewById<View>(inflate, R.id.tutorialSeparator)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.tutorialSeparator)
            )
        val view7 = ViewBindings.findChildViewById<View>(inflate, R.id.tutorialSeparator2)
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(R.id.tutorialSeparator2)
            )

        // Arguments are positional, so their order must match the binding constructor's parameter
        // list; the cast also throws ClassCastException if the layout root is not a ScrollView.
        this.binding = AutoCompleteFormBinding(
            inflate as ScrollView,
            view,
            textInputEditText,
            textInputLayout,
            materialAutoCompleteTextView,
            textView3,
            textView5,
            materialAutoCompleteTextView2,
            textInputLayout3,
            linearLayout,
            view2,
            materialAutoCompleteTextView3,
            materialAutoCompleteTextView4,
            textView10,
            textView11,
            view3,
            linearLayout2,
            view4,
            linearLayout3,
            linearLayout4,
            view5,
            view6,
            view7
        )
        // The same list is handed to the click listener, and the labels are mapped from it in
        // order, so label index i always refers to languageOptions[i].
        val languageOptions = ArrayList(AppLanguages.loadLanguages(requireContext()))
        val mapsKitLanguageOptions = languageOptions.map { it: AppLanguages.Language -> it.displayName }
        val arrayAdapter = ArrayAdapter<CharSequence?>(
            requireContext(),
            android.R.layout.simple_list_item_1,
            mapsKitLanguageOptions
        )
        // dropdownC shows the app language choices.
        this.binding!!.dropdownC.setAdapter(arrayAdapter)
        val currentLanguage: AppLanguages.Language = AppLanguages.getSelectedLanguage(requireContext())
        // Passing false to setText fills in the current language without running the adapter
        // filter, so the list does not pop up or narrow down on open.
        this.binding!!.dropdownC.setText(currentLanguage.displayName, false)
        this.binding!!.dropdownC.onItemClickListener = LanguageItemClickListener(
            languageOptions,
            this
        )
        // Needs binding to be set already, so it has to come after the binding is built above.
        updateEditorMapLabel()
        // This one listener is shared by the field and its layout, so tapping either opens the
        // parent's editor map fragment; if the parent is not a FaqFragment the tap does nothing.
        val onClickListener = View.OnClickListener {
            (parentFragment as? FaqFragment)?.let {
                it.showFragment(it.editorMapFragment, true, true)
            }
        }
        this.binding!!.emailLayout.setOnClickListener(onClickListener)
        this.binding!!.emailField.setOnClickListener(onClickListener)
        // The same pattern as the app language dropdown: labels are mapped from mapLanguageOptions
        // in order, and that list also goes to the listener, so positions line up.
        val mapLanguageOptions = LanguageSelector.buildLanguageOptions(requireContext())
        val mapLanguageLabels = mapLanguageOptions.map { it -> it.displayName }
        val mapAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_list_item_1,
            mapLanguageLabels
        )
        this.binding!!.dropdownD.setAdapter(mapAdapter)
        val savedMapLanguage = LanguageSelector.pickSavedLanguage(requireContext())
        this.binding!!.dropdownD.setText(savedMapLanguage.displayName, false)
        binding!!.dropdownD.setOnItemClickListener(
            MapLanguageItemClickListener(
                mapLanguageOptions,
                this
            )
        )
        // With the enum order, engineOptions is the OLD label followed by the NEW label, and it is
        // resolved through getString.
        val engineOptions = MapEngine.entries.map { getString(it.titleRes) }
        val engineAdapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, engineOptions)
        this.binding!!.dropdownA.setAdapter(engineAdapter)
        // A stored engine wins; when nothing is stored, MapEngine.default is shown, which is OLD
        // unless something has reassigned it.
        val savedEngine = preferencesStorage.mapEngine ?: MapEngine.default
        this.binding!!.dropdownA.setText(getString(savedEngine.titleRes), false)
        this.binding!!.dropdownA.onItemClickListener = EngineItemClickListener(this)
        val geocodingDisplayOptions = GeocodingProvider.entries.map { getString(it.titleRes) }
        val geocodingDisplayAdapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, geocodingDisplayOptions)
        binding!!.dropdownB.setAdapter(geocodingDisplayAdapter)
        // With no stored provider, the fallback depends on cached purchases: with purchases the
        // dropdown starts on MAPBOX, without them on TRAVELBOAST.
        val savedGeocoding = preferencesStorage.geocodingProvider
            ?: if (SubscriptionManager.hasCachedPurchases()) GeocodingProvider.MAPBOX else GeocodingProvider.TRAVELBOAST
        binding!!.dropdownB.setText(getString(savedGeocoding.titleRes), false)
        binding!!.dropdownB.setOnItemClickListener(
            GeocodingItemClickListener(
                this
            )
        )
        // Applied once at creation from the cache. When there are no purchases,
        // setGeocodingEnabled(false) overwrites the text just set, so a stored MAPBOX would still
        // show TRAVELBOAST.
        setGeocodingEnabled(SubscriptionManager.hasCachedPurchases())
        // Purchases enable the geocoding dropdown, none disable it.
        // The callback calls binding!!, so it needs a live binding whenever it fires.
        SubscriptionManager.purchasesLiveData().observe(viewLifecycleOwner) { t ->
            setGeocodingEnabled(t)
        }

        // The dialog is only built when the parent is a FaqFragment; cancel passes a null
        // listener, so it just dismisses.
        binding!!.linearC.setOnClickListener {
            // Asks first; TutorialResetListener has MapActivity start the tutorial again.
            (parentFragment as? FaqFragment)?.let {
                AlertDialog.Builder(requireContext(), R.style.MyDialog)
                    .setMessage(R.string.restart_tutorial_action)
                    .setPositiveButton(android.R.string.ok, TutorialResetListener(it))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }
        // Builds the idea dialog from the parent fragment's context; the positive button hands the
        // parent to PositiveClickListener.
        binding!!.linearA.setOnClickListener {
            (parentFragment as? FaqFragment)?.let { frag ->
                val ctx = frag.requireContext()
                val builder = AlertDialog.Builder(ctx, R.style.MyDialog)
                    .setPositiveButton(R.string.ask_question_dialog_send_button, PositiveClickListener(frag))
                    .setNegativeButton(android.R.string.cancel, null)

                // A custom title view is used so the title can wrap over several lines instead of
                // being cut to one.
                val tv = TextView(ctx).apply {
                    setText(R.string.share_idea_dialog_title)
                    setTextAppearance(ctx, androidx.appcompat.R.style.TextAppearance_AppCompat_Title)
                    // The padding is given in dp and converted with FaqFragment.dpToPx: 24 on the
                    // sides, 16 on top and 8 below.
                    setPadding(
                        FaqFragment.dpToPx(24, ctx), FaqFragment.dpToPx(16, ctx),
                        FaqFragment.dpToPx(24, ctx), FaqFragment.dpToPx(8, ctx)
                    )
                    // These three settings together let a long title wrap across as many lines as
                    // it needs, with no ellipsis truncating it.
                    isSingleLine = false
                    maxLines = Int.MAX_VALUE
                    ellipsize = null
                }
                builder.setCustomTitle(tv)
                builder.create().show()
            }
        }
        binding!!.linearD.setOnClickListener(FaqClickListener(this))
        binding!!.linearB.setOnClickListener(
            MultiActionClickListener(
                this,
                0
            )
        )

        // consentInformation may be null. In that case, or when the status is anything but
        // REQUIRED, i becomes 8 and the privacy header, action and separator are all hidden.
        val consentInformation = ConsentHelper.consentInformation
        if (consentInformation?.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            // Only when privacy options are REQUIRED does the action get a handler that opens the
            // consent form against the hosting activity.
            binding!!.textC.setOnClickListener { ConsentHelper.loadConsentForm(requireActivity()) }
        } else i = 8

        // The same value goes to all three views, so they are always either all shown or all
        // hidden together.
        binding!!.textD.visibility = i
        binding!!.textC.visibility = i
        binding!!.viewB.visibility = i
        binding!!.textA.setText("TravelBoast 1.127.0, Build 127")
        // Returns the ScrollView that was cast and stored in the binding.
        return binding!!.root
    }

    /**
     * Re-reads the stored editor map style every time the fragment resumes, so a value saved while
     * it was paused appears in the field.
     */
    override fun onResume() {
        super.onResume()

        // The let skips the refresh when no view has been created yet, because
        // updateEditorMapLabel would otherwise throw on binding!!.
        binding?.let {
            updateEditorMapLabel()
        }
    }

    /**
     * Enables or disables the geocoding dropdown and its layout, and toggles a hint that is shown
     * only while the dropdown is disabled.
     */
    fun setGeocodingEnabled(enabled: Boolean) {
        binding!!.layoutB.setEnabled(enabled)
        binding!!.dropdownB.setEnabled(enabled)
        // 0 is View.VISIBLE and 8 is View.GONE, so enabled=false shows the hint and enabled=true
        // hides it.
        binding!!.textB.setVisibility(if (!enabled) 0 else 8)
        // Disabling replaces the shown text with the purchase-based default instead of the stored
        // provider. For example, LiveData false with no cached purchases shows TRAVELBOAST.
        if (!enabled) {
            val provider =
                if (SubscriptionManager.hasCachedPurchases()) GeocodingProvider.MAPBOX else GeocodingProvider.TRAVELBOAST
            binding!!.dropdownB.setText(getString(provider.titleRes), false)
        }
    }

    /**
     * Shows the editor style's name in the field: an empty key gives the default label, and
     * otherwise the editor styles in the registry are searched for that key.
     */
    fun updateEditorMapLabel() {
        // A missing key yields "" from the default argument, and the elvis operator also turns a
        // null return into "", so both cases reach the default label.
        val styleKey: String =
            preferencesStorage.preferences.getString("EDITOR_MAP_STYLE", "")
                ?: ""
        // Filters to styles marked editor, sorts them with DistanceComparator, and takes the first
        // whose key matches. Sorting changes the result only when keys repeat, and a missing match
        // or a null name falls back to the default label.
        this.binding!!.emailField.setText(
            if (styleKey.length == 0) getString(R.string.editor_map_default) else
                (MapStyle.registry.values.filter { it ->
                    it.editor
                }
                    .sortedWith(DistanceComparator<MapStyle>())
                    .find { it -> it.key == styleKey }
                    ?.name)
                    ?: getString(
                        R.string.editor_map_default
                    )
        )
    }
}
