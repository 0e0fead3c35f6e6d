package io.belledex.travelboast

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.route.MediaDescription
import app.text.TextLists
import androidx.appcompat.widget.SearchView
import app.handlers.DelayTimer
import app.handlers.MapState
import app.handlers.SearchCountTask
import app.handlers.SearchQueryCallback
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.ActivityMapBinding
import geocoding.AddressSearchImpl
import geocoding.model.LocalGeocodingProvider
import java.text.ParseException
import model.Route
import search.PlaceSearch

/**
 * The launcher: the main screen, where the map of RouteEditorMapFragment shows the route that the
 * video will animate.
 */
class MapActivity : AppCompatActivity() {
    lateinit var binding: ActivityMapBinding
    /** Counts the searches sent (SearchCountTask); reset when a target is chosen. */
    val delayManager by lazy { MapState(PreferencesStorage(this), this) }
    /** The tutorial step; DISABLED outside the tutorial. */
    var conversationState = ConversationState.DISABLED
    val analytics by lazy { Analytics(FirebaseAnalytics.getInstance(this)) }
    private var placeSearch: PlaceSearch? = null
    /** Sends a typed query once no other key has come for SEARCH_DELAY ms. */
    private val searchTimer by lazy { DelayTimer(Handler(Looper.getMainLooper()), delayManager, SearchQueryCallback(this)) }

    val searchSuggestionsFragment: SearchSuggestionsFragment
        get() = supportFragmentManager.findFragmentById(R.id.searchSuggestionsContainer) as SearchSuggestionsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        binding = ActivityMapBinding(findViewById<FrameLayout>(R.id.mapActivityRoot)!!, findViewById<SearchView>(R.id.searchView)!!)
        findViewById<View>(R.id.undoButton)!!.setOnClickListener { mapFragment().undoRedoManager.undo() }
        findViewById<View>(R.id.redoButton)!!.setOnClickListener { mapFragment().undoRedoManager.redo() }
        findViewById<View>(R.id.menuButton)!!.setOnClickListener { showRouteOptions() }
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.mapFragmentContainer, RouteEditorMapFragment())
                .add(R.id.searchSuggestionsContainer, SearchSuggestionsFragment().apply {
                    // The list ends with the row to report a missing city.
                    arguments = Bundle().apply { putBoolean(SearchSuggestionsFragment.ARG_SHOW_REPORT_MISSING, true) }
                })
                .commitNow()
        }
        selectTarget(TargetType.FROM)
        // Tapping the search field opens the suggestions for the route's start, or its end once it has one.
        binding.searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                selectTarget(if (mapFragment().routeEditorOverlayView.points.isEmpty()) TargetType.FROM else TargetType.TO)
                openSearch()
            }
        }
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                openSearch()
                val timer = searchTimer
                synchronized(timer.lock) { timer.scheduledTime = System.currentTimeMillis() }
                timer.handler!!.postDelayed(SearchCountTask(timer, SEARCH_DELAY, newText), SEARCH_DELAY)
                return true
            }
        })
        // The route left at the last pause, kept in the preferences, is edited again.
        val preferences = PreferencesStorage(this).preferences
        val route = preferences.getString("LAST_ROUTE", null)?.let {
            try {
                Route().apply { parse(it) }
            } catch (e: ParseException) { null }
        }
        if (route != null) {
            mapFragment().setRoute(route, null, preferences.getString("LAST_ROUTE_TYPE", "") ?: "", false)
        }
    }

    /** Keeps the edited route and its type for the next start (read back in onCreate, RouteListFragment). */
    override fun onPause() {
        super.onPause()
        val fragment = mapFragment()
        PreferencesStorage(this).preferences.edit()
            .putString("LAST_ROUTE", fragment.getPendingRoute().toJsonString())
            .putString("LAST_ROUTE_TYPE", fragment.routeEditorOverlayView.getRouteType())
            .apply()
    }

    /** Sets the fragment's listener before its view, and so its RouteHistory, is made. */
    override fun onAttachFragment(fragment: androidx.fragment.app.Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is SearchSuggestionsFragment) {
            fragment.mapActivity = this
        }
        if (fragment is RouteEditorMapFragment) {
            fragment.mapActivityListener = object : RouteListener {
                override fun onUndoStateChanged(canUndo: Boolean) = setUndoEnabled(canUndo)
                override fun onRedoStateChanged(canRedo: Boolean) = setRedoEnabled(canRedo)
            }
        }
    }

    /** A recreated activity's history comes back without telling the listener, so the buttons follow it here. */
    override fun onStart() {
        super.onStart()
        setUndoEnabled(mapFragment().undoRedoManager.canUndo())
        setRedoEnabled(mapFragment().undoRedoManager.canRedo())
    }

    /** Opens PointSettingActivity for a route point (PointSettingLauncher); the result goes to the point. */
    val pointSettingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onPointSettingResult)

    /**
     * The settings of a route point come back from PointSettingActivity (the MapActivity part of
     * app/telemetry/ResultHandler). Nothing changes without the point id, types, road, photos and
     * path colour.
     */
    fun onPointSettingResult(result: ActivityResult) {
        val data = result.data ?: return
        val id = data.getStringExtra("POINT_ID") ?: return
        val types = data.getStringArrayExtra("SELECTED_TYPES") ?: return
        val photos = data.getStringArrayExtra("AVATAR_PHOTOS") ?: return
        val road = data.getStringExtra("SELECTED_ROAD") ?: return
        val pathColor = data.getStringExtra("SELECTED_PATH_COLOR") ?: return
        val description = MediaDescription(
            data.getStringExtra("DESCRIPTION_TEXT") ?: "",
            data.getStringExtra("EMOJI_TEXT") ?: "",
            data.getStringExtra("IMAGE_NAME") ?: "",
            data.getStringExtra("IMAGE_CROP_RECT")?.let { PointSettingActivity.parseCropRect(it) },
            data.getDoubleExtra("IMAGE_DURATION", 0.0),
        )
        mapFragment().routeEditorOverlayView.applyPointSettings(
            id, TextLists.join(types), road, TextLists.join(photos), pathColor, description, null
        )
    }

    fun mapFragment(): RouteEditorMapFragment =
        supportFragmentManager.findFragmentById(R.id.mapFragmentContainer) as RouteEditorMapFragment

    /**
     * Opens the main menu under the menu button, as RouteOptionsProvider kind 0 does for
     * MapOptionClickHandler. Those two wait for the screens of their other items (README), so the
     * menu holds their first three: new route, clear and invert.
     */
    fun showRouteOptions() {
        val anchor = findViewById<View>(R.id.menuButton)!!
        val position = IntArray(2)
        anchor.getLocationOnScreen(position)
        position[0] += anchor.width / 2
        position[1] += anchor.height + (-anchor.height * 0.086).toInt()
        val options = intArrayOf(
            R.string.start_new_route_action_title,
            R.string.clear_route_action_title,
            R.string.invert_route_action_title,
        ).map { InPlaceOptionsDialogFragment.OptionText(getString(it), null) }.toTypedArray()
        val dialog = InPlaceOptionsDialogFragment.create(this, options, null, position)
        dialog.onDismissListener = { onRouteOptionSelected(it.selectedOption) }
        dialog.show(supportFragmentManager, "In-place options tag")
    }

    /**
     * Items 0 to 2 of MapOptionClickHandler; a dismissal without a pick does nothing. Without points
     * clear and invert are off (RouteOptionsProvider) and a new route starts with picking its start.
     */
    private fun onRouteOptionSelected(option: Int?) {
        val overlay = mapFragment().routeEditorOverlayView
        if (overlay.points.isEmpty()) {
            if (option == 0) {
                selectTarget(TargetType.FROM)
                delayManager.counter = 0
            }
            return
        }
        when (option) {
            0 -> placeRoutePoint(true)
            1 -> placeRoutePoint(false)
            2 -> overlay.invertRoute(null)
        }
    }

    /** Asks before the route is cleared, for a new route (fromStart) or for clear. */
    fun placeRoutePoint(fromStart: Boolean) {
        androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle(if (fromStart) R.string.start_new_route_action_title else R.string.clear_route_action_title)
            .setPositiveButton(android.R.string.ok, app.callbacks.ClearRouteDialogListener(this, fromStart))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun setUndoEnabled(enabled: Boolean) {
        findViewById<View>(R.id.undoButton)!!.isEnabled = enabled
    }

    fun setRedoEnabled(enabled: Boolean) {
        findViewById<View>(R.id.redoButton)!!.isEnabled = enabled
    }

    /**
     * The place search, made at its first use with the provider named by USER_PREFERRED_GEOCODING:
     * MAPBOX searches through the Mapbox Search engine, TRAVELBOAST the app's own places database,
     * naming places in English. Only subscribers can choose one (FaqFragment2); with none stored,
     * those without cached purchases get TRAVELBOAST, and the purchase cache is not in the build.
     */
    fun searchController(): PlaceSearch = placeSearch ?: PlaceSearch(searchSuggestionsFragment).also { search ->
        search.service = if (geocodingProvider == GeocodingProvider.MAPBOX) {
            AddressSearchImpl(search).also { it.listener = search }
        } else {
            LocalGeocodingProvider(search, null, ENGLISH).also { it.listener = search }
        }
        placeSearch = search
    }

    /** The provider named by USER_PREFERRED_GEOCODING; TRAVELBOAST when none (or another name) is stored. */
    val geocodingProvider: GeocodingProvider
        get() = if (PreferencesStorage(this).preferences.getString("USER_PREFERRED_GEOCODING", null) == "MAPBOX") {
            GeocodingProvider.MAPBOX
        } else GeocodingProvider.TRAVELBOAST

    /** FaqFragment2.GeocodingProvider's names (that settings page, which stores one, is not in the build). */
    enum class GeocodingProvider { TRAVELBOAST, MAPBOX }

    /** The next picked place becomes the route's start (FROM) or its end. */
    fun selectTarget(target: TargetType) {
        searchSuggestionsFragment.searchMode = target
    }

    fun isSearchOpen(): Boolean = findViewById<View>(R.id.searchSuggestionsContainer)!!.visibility == View.VISIBLE

    private fun openSearch() {
        findViewById<View>(R.id.searchSuggestionsContainer)!!.visibility = View.VISIBLE
    }

    /** Hides the suggestions and takes the focus, and so the keyboard, from the search field. */
    fun closeSearch() {
        findViewById<View>(R.id.searchSuggestionsContainer)!!.visibility = View.GONE
        binding.searchView.clearFocus()
    }

    /** A dialog over the map has closed (SearchTipDismissListener); nothing else lies over the map here. */
    fun onDialogClosed() = Unit

    /** The query was emptied: the search stays open for the next one. */
    fun onSearchCleared() = Unit

    /** Where a picked place goes on the route: its start, its end, or after its end. */
    enum class TargetType { FROM, TO, TO_PLUS }

    /** Holds the Firebase Analytics instance (read as analytics.client). */
    class Analytics(@JvmField val client: Any)

    /** Told when undo or redo becomes possible or impossible. */
    interface RouteListener {
        fun onUndoStateChanged(canUndo: Boolean)
        fun onRedoStateChanged(canRedo: Boolean)
    }

    /** Handles touches on the map fragment's gray view. */
    fun interface TouchListener : View.OnTouchListener

    companion object {
        /** Wait in ms after the last key before a query is searched. */
        const val SEARCH_DELAY = 300L
        /** Id of English in the places database's languages. */
        const val ENGLISH = 1
    }
}
