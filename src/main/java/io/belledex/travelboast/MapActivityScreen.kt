package io.belledex.travelboast

import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.callbacks.FileResultHandler
import app.callbacks.ImageUriLoader
import app.fenberix.ImportRouteCoroutine
import app.fenberix.RouteImporter
import app.handlers.RouteLinkResultHandler
import app.tracks.FileSelection
import kotlinx.coroutines.launch
import io.belledex.travelboast.user.RouteListFragment
import app.faq.FaqFragment2.GeocodingProvider
import app.geometry.Point2D
import androidx.fragment.app.Fragment
import app.handlers.MapClickListener
import app.handlers.SecondDialogDismissClickListener
import app.handlers.TutorialStep
import app.handlers.ThreadInterruptAction
import app.callbacks.OpenVideoPreviewAction
import app.handlers.ConsentFormDismissListener
import app.handlers.ConsentHelper
import app.handlers.RatingPromptTask
import com.google.android.gms.internal.consent_sdk.zza
import storage.StorageKeys
import app.route.RoutePoint
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.route.MediaDescription
import app.text.TextLists
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import app.handlers.DelayTimer
import app.handlers.MapState
import app.handlers.SearchCountTask
import app.handlers.SearchQueryCallback
import app.geocoding.CoordinateRefinementListener
import app.geocoding.ForwardingSearchListener
import app.geocoding.NearestResultListener
import app.geocoding.SearchSession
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
class MapActivity : AppCompatActivity(), account.Refreshable {
    lateinit var binding: ActivityMapBinding
    /** Counts the searches sent (SearchCountTask); reset when a target is chosen. */
    val delayManager by lazy { MapState(PreferencesStorage(this), this) }
    /** The tutorial step; DISABLED outside the tutorial. A new step runs its setup (EditorStep.init). */
    var conversationState = EditorStep.DISABLED
        set(value) {
            field = value
            value.init.invoke(this)
        }
    val analytics by lazy { Analytics(FirebaseAnalytics.getInstance(this)) }
    private var placeSearch: PlaceSearch? = null
    /** Sends a typed query once no other key has come for SEARCH_DELAY ms. */
    private val searchTimer by lazy { DelayTimer(Handler(Looper.getMainLooper()), delayManager, SearchQueryCallback(this)) }

    val searchSuggestionsFragment: SearchSuggestionsFragment
        get() = supportFragmentManager.findFragmentById(R.id.searchSuggestionsContainer) as SearchSuggestionsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        binding = ActivityMapBinding(findViewById<FrameLayout>(R.id.mapActivityRoot)!!, findViewById<SearchView>(R.id.searchView)!!, findViewById(R.id.menuButton)!!, findViewById(R.id.optionsOverlay)!!)
        findViewById<View>(R.id.undoButton)!!.setOnClickListener { mapFragment().undoRedoManager.undo() }
        findViewById<View>(R.id.redoButton)!!.setOnClickListener { mapFragment().undoRedoManager.redo() }
        findViewById<View>(R.id.menuButton)!!.setOnClickListener(MapClickListener(this, 1))
        findViewById<View>(R.id.elveRiaButton)!!.setOnClickListener(MapClickListener(this, 0))
        findViewById<View>(R.id.accountButton)!!.setOnClickListener(app.callbacks.OpenPanelClickListener(this))
        findViewById<View>(R.id.popGrayView)!!.setOnClickListener { onBackPressed() }
        // Play opens the video's preview of the route (kept by onPause) once the settings bundle is
        // there; the tutorial's step moves on to wait for the return (MapStartupAction).
        findViewById<View>(R.id.playButton)!!.setOnClickListener {
            if (conversationState == EditorStep.GENERATE_VIDEO) conversationState = conversationState.next()
            AssetsManager.load(StorageKeys.key("settings"), this, {}, OpenVideoPreviewAction(this))
        }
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
        // The consent, as ConsentAndRemoteConfigCallback gathers it: with ads allowed to be
        // requested, the form's dismiss listener runs at once.
        val consentSdk = zza.zza(this)
        ConsentHelper.consentInformation = consentSdk.zzb()
        if (consentSdk.zzb().canRequestAds()) ConsentFormDismissListener().onConsentFormDismissed(null)
        // The Mapbox token's hash against Remote Config's valid ones: an outdated app is told so.
        app.hinge.ActionTask(this, PreferencesStorage(this), 1)()
        // The network service hears the sign-in from now on: a signed-in user's routes come down at once.
        startService(Intent(this, TravelBoastNetworkService::class.java))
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
        // A new user is greeted with the tutorial.
        if (savedInstanceState == null && PreferencesStorage(this).userState == PreferencesStorage.UserState.NEW_USER) {
            conversationState = EditorStep.GREETINGS
        }
        if (savedInstanceState == null) importFromIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        importFromIntent(intent)
    }

    /**
     * Opened with a route link or a GPX file (ImportIntentActivity hands on the data and clip
     * data; a shared text comes as clip data): a link of routeLinkPatterns goes to the route-import
     * API, any other file is read as GPX.
     */
    private fun importFromIntent(intent: Intent) {
        // The route list's import item (ClickAction kind 4) asks for the picker.
        if (intent.getBooleanExtra("io.belledex.travelboast.EXTRA_IMPORT_GPX", false)) pickGpxFile()
        val item = intent.clipData?.takeIf { it.itemCount > 0 }?.getItemAt(0)
        val uri = intent.data ?: item?.uri
        val text = uri?.toString() ?: item?.text?.toString() ?: return
        val link = routeLinkPatterns.firstNotNullOfOrNull { it.find(text)?.value }
        if (link != null) {
            importRouteLink(link)
        } else if (uri != null) {
            val dialog = ImportGpxDialog()
            if (!isImportBlocked(dialog)) importFile(uri, dialog)
        }
    }

    /** The system picker's file (FileSelection.PICK_REQUEST) goes to the GPX import (FileResultHandler). */
    val filePicker = FileSelection(this, FileResultHandler(this))

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        filePicker.onActivityResult(requestCode, resultCode, data)
    }

    /** The import item (MultiActionClickListener's branch): the system picker, for a GPX file. */
    fun pickGpxFile() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/gpx+xml", "application/octet-stream", "application/xml", "text/xml"))
        @Suppress("DEPRECATION")
        filePicker.activity.startActivityForResult(intent, FileSelection.PICK_REQUEST)
    }

    /** Nothing is imported during the tutorial: the dialog says to finish it first. */
    fun isImportBlocked(dialog: ImportGpxDialog): Boolean {
        if (conversationState == EditorStep.DISABLED) return false
        dialog.setState(ImportGpxDialog.DialogState.ERROR_UNFINISHED_TUTORIAL)
        dialog.show(supportFragmentManager, "ImportGpxDialog")
        return true
    }

    /** Reads the GPX file's tracks in the background (ImageUriLoader) while the dialog shows; its button stops it. */
    fun importFile(uri: Uri, dialog: ImportGpxDialog) {
        val thread = Thread(ImageUriLoader(this, uri, dialog)::invoke)
        dialog.viewModel = ThreadInterruptAction(thread)
        dialog.show(supportFragmentManager, "ImportGpxDialog")
        thread.start()
    }

    /** The imported file's tracks, to put one on the map (ImportRoutesActivity). */
    fun showImportedTracks() {
        startActivity(Intent(this, ImportRoutesActivity::class.java))
    }

    /**
     * A route put on the map from another screen (LOCAL_IMPORT_ROUTE and its type, written by
     * ImportRoutesFragment and the chat) takes the place of the route; read once.
     */
    fun onRouteImported() {
        val preferences = PreferencesStorage(this).preferences
        val json = preferences.getString("LOCAL_IMPORT_ROUTE", null) ?: return
        val type = preferences.getString("LOCAL_IMPORT_ROUTE_TYPE", "") ?: ""
        preferences.edit().remove("LOCAL_IMPORT_ROUTE").remove("LOCAL_IMPORT_ROUTE_TYPE").apply()
        mapFragment().setRoute(Route().apply { parse(json) }, null, type, false)
    }

    /**
     * Posts a route link to the route-import API while the progress dialog shows; the stops it
     * answers join the route, or its error shows (RouteLinkResultHandler).
     */
    fun importRouteLink(link: String) {
        val progress = RouteListFragment.RouteDialogs.createOperationDialog(this, RouteListFragment.OperationDialogType.ENTER_LINK, null)
        progress.show()
        val importer = RouteImporter(lifecycleScope)
        importer.callback = { runOnUiThread(RouteLinkResultHandler(it, this, progress)) }
        lifecycleScope.launch { ImportRouteCoroutine(importer, link).run() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("EDITOR_STEP", conversationState.name)
        outState.putBoolean("SEARCH_OPEN", isSearchOpen())
    }

    /** The finger's endless animation and a search still waiting for SEARCH_DELAY end with the activity. */
    override fun onDestroy() {
        fingerAnimator?.cancel()
        searchTimer.handler!!.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * A recreated activity shows the suggestions as they were (restoring the query opens them) and
     * goes on with its tutorial step, once the map fragment has its views.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState.getBoolean("SEARCH_OPEN")) openSearch() else closeSearch()
        val step = EditorStep.valueOf(savedInstanceState.getString("EDITOR_STEP") ?: return)
        if (step != EditorStep.DISABLED) conversationState = step
    }

    /**
     * The tutorial asked for again (FAQ, TutorialResetListener) starts over; back from the video,
     * its pending step moves on.
     */
    override fun onResume() {
        super.onResume()
        val preferences = PreferencesStorage(this).preferences
        if (preferences.getBoolean("RESTART_TUTORIAL", false)) {
            preferences.edit().putBoolean("RESTART_TUTORIAL", false).apply()
            conversationState = EditorStep.GREETINGS
        } else if (conversationState == EditorStep.GENERATE_VIDEO_PENDING) {
            conversationState = conversationState.next()
        }
        // A route from the import or the chat's full screen.
        onRouteImported()
        // Back from the account screen, the map is no longer grayed out.
        if (!FragmentUtils.isShowing(signInFragment)) setGrayOut(GrayOutState.NONE)
        // The rate prompt, when its rule allows it (after the saved videos, say).
        window.decorView.post(RatingPromptTask(this, 0))
    }

    /** Back closes the account panel first. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val panel = signInFragment
        if (panel != null && FragmentUtils.isShowing(panel)) {
            supportFragmentManager.beginTransaction().remove(panel).commitAllowingStateLoss()
            setGrayOut(GrayOutState.NONE)
        } else {
            super.onBackPressed()
        }
    }

    /** The AI route chat's panel (ElveRiaPromptFragment), while one is open over the map. */
    var routeFragment: Fragment? = null

    /** Before the chat opens, what lies over the map closes. */
    fun prepareElveRia() = closeMenus()

    /** Closes the chat's panel and the gray view behind it. */
    fun closeElveRiaPanel() {
        routeFragment?.let { supportFragmentManager.beginTransaction().remove(it).commit() }
        routeFragment = null
        findViewById<View>(R.id.popGrayView)!!.visibility = View.GONE
    }

    /** Keeps the edited route and its type for the next start (read back in onCreate, RouteListFragment). */
    override fun onPause() {
        super.onPause()
        keepRoute()
    }

    /** Writes the edited route and its type to LAST_ROUTE and LAST_ROUTE_TYPE. */
    private fun keepRoute() {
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
            fragment.routeChangedListener = { updateRouteControls() }
        }
    }

    /** A recreated activity's history comes back without telling the listener, so the buttons follow it here. */
    override fun onStart() {
        super.onStart()
        setUndoEnabled(mapFragment().undoRedoManager.canUndo())
        setRedoEnabled(mapFragment().undoRedoManager.canRedo())
        updateRouteControls()
    }

    /** Play follows the route as undo and redo follow the history: fewer than two points make no video. */
    fun updateRouteControls() {
        findViewById<View>(R.id.playButton)!!.isEnabled = mapFragment().routeEditorOverlayView.points.size >= 2
    }

    /** Opens PointSettingActivity for a route point (PointSettingLauncher); the result goes to the point. */
    val pointSettingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onPointSettingResult)

    /**
     * The settings of a route point come back from PointSettingActivity (the MapActivity part of
     * app/telemetry/ResultHandler). Nothing changes without the point id, types, road, photos and
     * path colour.
     */
    fun onPointSettingResult(result: ActivityResult) {
        if (conversationState == EditorStep.SET_POINT_TYPE_PENDING) conversationState = conversationState.next()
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
     * Opens a menu made by its provider (RouteOptionsProvider kind 0: the main menu). The route is
     * kept first, as its save item saves the route kept (RouteListFragment.showSaveRouteDialog).
     */
    fun showRouteOptions(provider: () -> Any) {
        keepRoute()
        provider()
    }

    /** Closes what lies over the map once a menu item is picked (MapOptionClickHandler): the search. */
    fun closeMenus() = closeSearch()

    /** Tablets (bool/isTablet) show some screens as panels beside the map. */
    fun isLargeScreen() = resources.getBoolean(R.bool.isTablet)

    /** The subscription screen opens over the map once the map is ready (its style loaded), as the login's learn more asks. */
    fun canShowSubscription() = mapFragment().styleLoaded

    /** Opens the subscription screen as the menu's item does: phones start it; tablets' panel is absent. */
    fun showSubscription(fromPanel: Boolean) {
        if (isLargeScreen()) {
            // Waits for the tablet's side panel (no file holds it):
            // showSubscriptionPanel(fromPanel)
        } else {
            startActivity(android.content.Intent(this, io.belledex.travelboast.subscription.SubscriptionActivity::class.java))
        }
    }

    /** Asks before the route is cleared, for a new route (fromStart) or for clear. */
    fun placeRoutePoint(fromStart: Boolean) {
        AlertDialog.Builder(this)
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
     * MAPBOX searches through the Mapbox Search engine, TRAVELBOAST the app's own geocoding API in
     * the device's language (SearchSession), with the app's places database, naming places in
     * English, to refine picked cities and to search when the API fails.
     */
    fun searchController(): PlaceSearch = placeSearch ?: PlaceSearch(searchSuggestionsFragment).also { search ->
        search.service = if (geocodingProvider == GeocodingProvider.MAPBOX) {
            AddressSearchImpl(search).also { it.listener = search }
        } else {
            SearchSession(resources.configuration.locales[0].language).also { session ->
                session.listener = search
                session.resultListener = search
                session.service = LocalGeocodingProvider(NearestResultListener(session), null, ENGLISH).also { it.listener = CoordinateRefinementListener(session) }
                session.fallbackService = LocalGeocodingProvider(ForwardingSearchListener(session), null, ENGLISH).also { it.listener = search }
            }
        }
        placeSearch = search
    }

    /**
     * The provider named by USER_PREFERRED_GEOCODING, which only subscribers can choose
     * (FaqFragment2); with none (or another name) stored, MAPBOX for those with cached purchases,
     * else TRAVELBOAST.
     */
    val geocodingProvider: GeocodingProvider
        get() = PreferencesStorage(this).geocodingProvider
            ?: if (SubscriptionManager.hasCachedPurchases()) GeocodingProvider.MAPBOX else GeocodingProvider.TRAVELBOAST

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

    /** The gesture that the overlay's tutorial mode waits for was made: its step is done. */
    private fun onTutorialAction() {
        val last = conversationState == EditorStep.DELETE_POINT
        conversationState = conversationState.next()
        if (last) {
            PreferencesStorage(this).userState = PreferencesStorage.UserState.COMPLETED
            AlertDialog.Builder(this, R.style.MyDialog)
                .setTitle(R.string.tutorial_title)
                .setMessage(getString(R.string.tutorial_congratulations_dialog_title) + "\n" + getString(R.string.tutorial_congratulations_dialog_message))
                .setPositiveButton(android.R.string.ok, SecondDialogDismissClickListener())
                .setCancelable(false)
                .setOnDismissListener(app.handlers.DismissDispatcher(this, 0))
                .show()
        }
    }

    /** Skipped: the tutorial is over for good (ClickHandler). */
    fun stopTutorial() {
        PreferencesStorage(this).userState = PreferencesStorage.UserState.COMPLETED
        conversationState = EditorStep.DISABLED
    }

    /** The undo and redo buttons (the top panel). */
    fun setTopPanelVisible(visible: Boolean) {
        findViewById<View>(R.id.undoRedoPanel)!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The place inputs shown: the search field takes the start (from) or the end (to). */
    fun setLocationInputs(from: Boolean, to: Boolean) {
        findViewById<View>(R.id.fromLocation)!!.visibility = if (from || to) View.VISIBLE else View.GONE
        if (from || to) selectTarget(if (from) TargetType.FROM else TargetType.TO)
    }

    /** The toolbar's buttons; fit, router settings and parameters are not in this layout. */
    fun setToolbarButtonsVisible(menu: Boolean, play: Boolean, fit: Boolean, routerSettings: Boolean, parameters: Boolean) {
        findViewById<View>(R.id.menuButton)!!.visibility = if (menu) View.VISIBLE else View.GONE
        findViewById<View>(R.id.playButton)!!.visibility = if (play) View.VISIBLE else View.GONE
    }

    /** Sets the gestures the overlay takes (RouteEditorGestureListener); the one a step waits for ends it. */
    fun setEditorMode(mode: RouteEditorOverlayView.PointType) {
        val overlay = mapFragment().routeEditorOverlayView
        overlay.tutorialMode = if (mode == RouteEditorOverlayView.PointType.DISABLED) null else mode
        overlay.tutorialActionListener = ::onTutorialAction
        overlay.invalidate()
    }

    /** Screen pixel of a route point within content_framelayout, or null without a camera. */
    fun getPointMarker(point: RoutePoint): Point2D? =
        mapFragment().routeEditorOverlayView.cameraManager?.pixelForCoordinate(point.point)?.let { Point2D(it.x, it.y) }

    /** Shows the tutorial's hint over the map; place sets its size and place once it has its text. */
    fun showTutorialHint(text: Int, place: (TextView) -> Any?) {
        val hint = mapFragment().binding.tutorialHint
        hint.setText(text)
        hint.visibility = View.VISIBLE
        place(hint)
    }

    /**
     * Shows the finger over what the step asks for (step names it): place puts it at the
     * animation's progress, from 1 (away) down to 0 (on it); repeat runs it again while the step lasts.
     */
    fun highlightTutorialInput(step: TutorialStep, repeat: Boolean, place: (ImageView, Float, Float) -> Unit) {
        val finger = findViewById<ImageView>(R.id.tutorialFinger)!!
        fingerAnimator?.cancel()
        finger.visibility = View.VISIBLE
        fingerAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 1000L
            if (repeat) repeatCount = ValueAnimator.INFINITE
            addUpdateListener { val p = it.animatedValue as Float; place(finger, p, p) }
            start()
        }
    }

    /** Hides the tutorial's hint and finger. */
    fun clearOverlays() {
        fingerAnimator?.cancel()
        findViewById<View>(R.id.tutorialFinger)!!.visibility = View.GONE
        mapFragment().binding.tutorialHint.visibility = View.GONE
    }

    /** Outside the tutorial its hint and finger go. */
    fun refreshControls() {
        if (conversationState == EditorStep.DISABLED) clearOverlays()
    }

    /** Runs action once the views are laid out, as the greeting needs them measured. */
    fun addLayoutCallback(action: () -> Unit) {
        findViewById<View>(R.id.mapActivityRoot)!!.post(action)
    }

    /** A pending step whose work is done in place here (no route is computed in this build) moves on. */
    fun onEditorClosed() {
        mapFragment().routeEditorOverlayView.post {
            if (conversationState == EditorStep.CREATE_POINT_PENDING) conversationState = conversationState.next()
        }
    }

    /** The account panel over the map, which the account button shows to a signed-in user (MapAccountAction). */
    val signInFragment: account.AccountFragment? by lazy {
        account.AccountFragment().apply { arguments = Bundle().apply { putBoolean("ARG_FULLSCREEN", false) } }
    }

    /** The account panel's picture (RefreshFragmentAction) opens the picker; the edited square goes to the panel (CropResultHandler). */
    val mediaPicker = app.media.MediaPicker(this).apply { pickMode = app.media.PickMode.IMAGE_SQ_1024; onResult = app.handlers.CropResultHandler(this@MapActivity) }

    override fun refresh() = mediaPicker.reopenPicker()

    /** How the map is grayed out under the account panel or before the account screen opens. */
    var grayOutState = GrayOutState.NONE

    enum class GrayOutState { NONE, GRAY_OUT, GRAY_OUT_PROGRESS }

    fun isSignedIn(): Boolean = (application as TravelBoastApplication).authManager.activeProvider.isLoggedIn()

    /** The signed-in user's profile; its serviceGroups name the admins. */
    val profileManager get() = (application as TravelBoastApplication).profileManager

    /** The client of a tester's device that shares its route (SIMPLE_SERVER_IP; the admin's fetch route item). */
    val simpleServerClient by lazy { callenor.CalleNorClient(lifecycleScope, PreferencesStorage(this)) }

    /** Shows route on the map in place of the edited one, with no undo back to it (a fetched route, the tutorial's skip). */
    fun showRoute(route: Route) = mapFragment().setRoute(route, null, "", true)

    /** Taps on the About dialog's text (DialogShowListener2); seven skip the tutorial. */
    @JvmField var tutorialClicks = 0

    /** Runs what the account button asks for. */
    fun requireAccount(action: () -> Any?) {
        action()
    }

    /** Grays the map out as grayOutState says, then runs the action. */
    fun runAfterGrayOut(action: () -> Unit) {
        setGrayOut(grayOutState)
        findViewById<View>(R.id.popGrayView)!!.post(action)
    }

    /** The map's controls under a shown panel: grayed out, or grayed out with work in progress. */
    fun updateControls(grayOutProgress: Boolean) {
        setGrayOut(if (grayOutProgress) GrayOutState.GRAY_OUT_PROGRESS else GrayOutState.GRAY_OUT)
    }

    private fun setGrayOut(state: GrayOutState) {
        grayOutState = state
        findViewById<View>(R.id.popGrayView)!!.visibility = if (state == GrayOutState.NONE) View.GONE else View.VISIBLE
    }

    /** Where a picked place goes on the route: its start, its end, or after its end. */
    enum class TargetType { FROM, TO, TO_PLUS }

    /** Holds the Firebase Analytics instance (read as analytics.client). */
    class Analytics(@JvmField val client: Any)

    /** Told when undo or redo becomes possible or impossible. */
    interface RouteListener {
        fun onUndoStateChanged(canUndo: Boolean)
        fun onRedoStateChanged(canRedo: Boolean)
    }

    /** Layout measures for the tutorial's hint and finger (PlayButtonLayoutMeasurer, TooltipLayoutUtils). */
    @JvmField var playButtonOffset = 0f
    @JvmField var fromLocationBottom = 0f
    @JvmField var rootWidth = 0
    @JvmField var rootHeight = 0
    @JvmField var minSizePx = 0f
    /** Off during the tutorial, whose steps take the route's editing tools away. */
    var canEditRoute = true
    private var fingerAnimator: ValueAnimator? = null

    /** Handles touches on the map fragment's gray view. */
    fun interface TouchListener : View.OnTouchListener

    companion object {
        /** Wait in ms after the last key before a query is searched. */
        const val SEARCH_DELAY = 300L
        /** Id of English in the places database's languages. */
        const val ENGLISH = 1
        /** Read as the dialog listeners start (MapDismissReset); nothing adds to it. */
        @JvmField val tracked: Set<String> = HashSet()
        /** Links to a route that the route-import API reads: a map service's directions links, long and short. */
        val routeLinkPatterns = listOf(
            Regex("https?://(www\\.)?google\\.[a-z.]+/maps/dir/\\S*"),
            Regex("https?://maps\\.google\\.[a-z.]+/maps/dir/\\S*"),
            Regex("https?://maps\\.app\\.goo\\.gl/\\S+"),
        )
    }
}
