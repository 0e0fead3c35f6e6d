package io.belledex.travelboast

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import app.callbacks.DeferredActionRunnable
import app.callbacks.LocalizedStyleLoader
import cache.SerializableCache
import callbacks.MapboxAccessToken
import com.mapbox.common.MapboxOptions
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CoordinateBounds
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.attribution.AttributionPlugin
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.logo.LogoPlugin
import com.mapbox.maps.plugin.scalebar.ScalebarPlugin
import databinding.MapFragmentBinding
import editor.OverlayController
import app.route.RouteHistory
import app.script.ReflectionInterpreter
import io.belledex.travelboast.routeeditor.actions.RouteEditorAction
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import model.Route
import app.reflect.StaticFieldSetter
import styling.GlStyleHolder
import styling.GlStyleSource
import app.hinge.selectByNightMode

/**
 * Hosts the map view and the route editor overlay; a route given before the overlay exists is kept
 * in the pending fields until it can be shown.
 */
class RouteEditorMapFragment : Fragment(), ContextProvider {
    @JvmField
    var pendingRoute: Route? = null
    @JvmField
    var pendingBounds: DoubleArray? = null
    @JvmField
    var pendingRouteType: String = ""
    @JvmField
    var pendingPushUndo: Boolean = false
    @JvmField
    var pendingEditable: Boolean = false
    @JvmField
    var currentStyle: String? = null
    @JvmField
    var currentLanguage: String? = null

    /**
     * Guards the posted DeferredActionRunnable so it is posted on the first a0 call only.
     */
    @JvmField
    var cameraInitialized: Boolean = false

    @JvmField
    var styleLoaded: Boolean = false

    @JvmField
    val queuedActions: ArrayList<() -> Unit> = ArrayList()

    public lateinit var binding: MapFragmentBinding
    public lateinit var preferencesStorage: PreferencesStorage
    public lateinit var serializableCache: SerializableCache

    public lateinit var mapView: MapView
    public lateinit var routeEditorOverlayView: RouteEditorOverlayView
    public lateinit var undoRedoManager: RouteHistory
    @JvmField
    var touchListener: MapActivity.TouchListener? = null
    @JvmField
    var attributionMargins: AttributionMargins? = null
    @JvmField
    var addPointListener: (() -> Unit)? = null
    @JvmField
    var routeChangedListener: ((Any?) -> Unit)? = null
    @JvmField
    var mapActivityListener: MapActivity.RouteListener? = null

    /**
     * Storage and cache are created here because onCreateView, updateMapStyle and b0 read them as
     * lateinit properties.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val requireContext: Context = requireContext()
        preferencesStorage = PreferencesStorage(requireContext)
        serializableCache = SerializableCache(requireContext)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_map, container, false)
        // A missing child view fails with the resource name of its id instead of a bare null.
        val grayView: View = view.findViewById<View>(R.id.grayView)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.getResources().getResourceName(R.id.grayView)}"
            )
        val overlayView: RouteEditorOverlayView = view.findViewById<RouteEditorOverlayView>(R.id.overlayView)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.getResources().getResourceName(R.id.overlayView)}"
            )
        val tutorialHint: TextView = view.findViewById<TextView>(R.id.tutorialHint)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.getResources().getResourceName(R.id.tutorialHint)}"
            )
        val constraintLayout: ConstraintLayout = view as ConstraintLayout
        val fragmentBinding: MapFragmentBinding = MapFragmentBinding(constraintLayout, grayView, overlayView, tutorialHint)
        binding = fragmentBinding

        val requireContext: Context = requireContext()

        // Evaluate the source expression into the style holder
        val styleHolder: GlStyleHolder = GlStyleHolder()
        styleHolder.value = ""
        styleHolder.result = null
        val expression: String = GlStyleSource.expression.value as String
        val interpreter: ReflectionInterpreter = ReflectionInterpreter()
        interpreter.variables = HashMap()
        styleHolder.value = interpreter.evaluate(expression) as String

        // The token is set before the MapView is constructed so the new map already has it.
        MapboxOptions.setAccessToken(MapboxAccessToken.get())
        val initOptions: MapInitOptions = MapInitOptions(requireContext)
        mapView = MapView(requireContext, initOptions)
        mapView.gestures.rotateEnabled = false
        mapView.gestures.pitchEnabled = false
        // A generated id is needed because the ConstraintSet refers to the map view only by id.
        val mapViewId: Int = View.generateViewId()
        mapView.id = mapViewId

        // -1 is MATCH_PARENT for both width and height.
        val params: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(-1, -1)
        styleHolder.execute()
        binding.root.addView(mapView, params)
        val constraintSet: ConstraintSet = ConstraintSet()
        constraintSet.clone(binding.root)
        // Constrain the top, bottom, left and right sides of the map view
        for (side in arrayOf(3, 4, 1, 2)) {
            constraintSet.connect(mapViewId, side, ConstraintSet.PARENT_ID, side)
        }
        constraintSet.applyTo(binding.root)

        // The !! throws if the map view has no scalebar plugin.
        mapView.getPlugin<ScalebarPlugin>("MAPBOX_SCALEBAR_PLUGIN_ID")!!.enabled = false

        val fieldSetter: StaticFieldSetter = StaticFieldSetter("2")
        fieldSetter.test(styleHolder.result, R.string.to_location)

        // Margins given before the map view existed had no effect then and are applied here.
        attributionMargins?.let { margins ->
            setAttributionMargins(margins)
        }

        // The first call always loads a style, since currentStyle is still null.
        updateMapStyle()

        this.routeEditorOverlayView = binding.overlayView
        this.routeEditorOverlayView.setMapView(mapView)
        // The cast throws ClassCastException unless p() returns a MapActivity.
        this.routeEditorOverlayView.setMapActivity(activity as MapActivity)
        this.routeEditorOverlayView.setOnAddPointButtonClickedListener(addPointListener)

        // Built after the overlay because the history operates on it.
        undoRedoManager = RouteHistory(this.routeEditorOverlayView)
        undoRedoManager.routeChangedCallback = routeChangedListener
        undoRedoManager.listener = mapActivityListener
        if (savedInstanceState != null) {
            val cache: SerializableCache = serializableCache
            val manager: RouteHistory = undoRedoManager
            manager.stackIndex = savedInstanceState.getInt("UNDO_STACK_INDEX")
            val actions = manager.actions
            actions.clear()

            // Restore the undo stack written by b0
            val file: File = File(cache.directory, "UNDO_STACK")
            // Without the file, the reader stays null and the index is reset below. use closes the
            // stream once the list is read.
            val reader: ObjectInputStream? = if (file.exists()) ObjectInputStream(FileInputStream(file)) else null
            val list: ArrayList<RouteEditorAction>? = reader?.use {
                it.readObject() as ArrayList<RouteEditorAction>
            }

            // An index of -1 keeps a restored index from pointing into an empty action list.
            if (list == null) {
                manager.stackIndex = -1
            } else {
                actions.addAll(list)
            }
            // Falls back to an empty label when the key is absent; the camera becomes null if
            // absent or of another type.
            manager.pendingLabel = savedInstanceState.getString("UNDO_ROUTE_TYPE", "")
            manager.pendingCamera = savedInstanceState.getSerializable("UNDO_REGION") as? CameraOptions
        }

        binding.grayView.setOnTouchListener(touchListener)

        return binding.root
    }

    /**
     * Later resumes still call updateMapStyle, so a style or language changed while paused is
     * applied.
     */
    override fun onResume() {
        super.onResume()
        if (!cameraInitialized) {
            cameraInitialized = true
            mapView.post(DeferredActionRunnable(this, 0))
        }
        updateMapStyle()
        routeEditorOverlayView.resume()
    }

    /**
     * The action list goes to a file in the cache directory and only the index and small values go
     * into the bundle. Each save overwrites the file with a snapshot copy of the list.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        val undo_manager: RouteHistory = undoRedoManager
        val cache: SerializableCache = serializableCache

        bundle.putInt("UNDO_STACK_INDEX", undo_manager.stackIndex)

        val file: File = File(cache.directory, "UNDO_STACK")
        ObjectOutputStream(FileOutputStream(file)).use {
            it.writeObject(ArrayList(undo_manager.actions))
        }

        bundle.putString("UNDO_ROUTE_TYPE", undo_manager.pendingLabel)
        bundle.putSerializable("UNDO_REGION", undo_manager.pendingCamera)
    }

    /**
     * Only bottom is used. Before the map view exists nothing happens; onCreateView applies
     * attributionMargins again once it does.
     */
    fun setAttributionMargins(margins: AttributionMargins) {
        val bottom: Float? = margins.bottom
        if (this::mapView.isInitialized && bottom != null) {
            val logo: LogoPlugin = mapView.getPlugin<LogoPlugin>("MAPBOX_LOGO_PLUGIN_ID")!!
            logo.marginBottom = bottom
            val attribution: AttributionPlugin = mapView.getPlugin<AttributionPlugin>("MAPBOX_ATTRIBUTION_PLUGIN_ID")!!
            attribution.marginBottom = bottom
        }
    }

    /**
     * A pending route takes precedence. Otherwise the overlay must already be created or the
     * lateinit access throws.
     */
    fun getPendingRoute(): Route {
        pendingRoute?.let { route ->
            return route
        }
        return routeEditorOverlayView.getCoreRoute()
    }

    override fun currentContext(): Context? = context

    fun updateMapStyle() {
        var style: String = preferencesStorage.preferences.getString("EDITOR_MAP_STYLE", "") ?: ""
        // Without a stored style, the choice between the two default styles depends on night mode.
        if (style.isEmpty()) {
            style = requireContext().selectByNightMode("STREETS", "NAVIGATION")
        }

        val preference_language: String? = preferencesStorage.preferences.getString("USER_PREFERRED_MAP_LANGUAGE", null)
        val styleKey: String = MapStyleUri.forStyle(style, preference_language)
        // Skipping an unchanged style and language avoids reloading the style on every resume.
        if (styleKey == currentStyle && preference_language == currentLanguage) {
            return
        }

        currentStyle = styleKey
        currentLanguage = preference_language
        mapView.getMapboxMapDeprecated().loadStyleUri(styleKey, LocalizedStyleLoader(preference_language, this))
    }

    /**
     * Does nothing before the view is created. The new controller is built from the old
     * controllerState, and the same map view is attached again.
     */
    fun recreateOverlay() {
        if (this::routeEditorOverlayView.isInitialized) {
            val view: RouteEditorOverlayView = routeEditorOverlayView
            view.controller = OverlayController(view, view.controllerState)
            view.setMapView(view.attachedMapView)
            view.invalidate()
        }
    }

    /**
     * bounds holds two corners as longitude, latitude pairs and needs at least four entries, e.g.
     * [13.3, 52.4, 13.5, 52.6] gives corners (13.3, 52.4) and (13.5, 52.6).
     */
    fun setRoute(value: Route, bounds: DoubleArray?, routeType: String, clearHistory: Boolean, editable: Boolean = false) {
        if (this::routeEditorOverlayView.isInitialized) {
            routeEditorOverlayView.showRoute(value, routeType, editable)
            if (bounds == null) {
                // With no bounds, the camera is fitted to the shown route.
                this.routeEditorOverlayView.zoomToRoute(null)
            } else {
                val coordinateBounds: CoordinateBounds =
                    CoordinateBounds(
                        Point.fromLngLat(bounds[0], bounds[1]),
                        Point.fromLngLat(bounds[2], bounds[3])
                    )
                val cameraOptions: CameraOptions = mapView.getMapboxMapDeprecated().cameraForCoordinateBounds(coordinateBounds)
                mapView.getMapboxMapDeprecated().setCamera(cameraOptions)
            }

            // History is cleared only after the new route is shown.
            if (clearHistory) {
                undoRedoManager.clearHistory()
            }
            return
        }

        // The overlay does not exist yet: keep the route for later
        pendingRoute = value
        pendingBounds = bounds
        pendingRouteType = routeType
        pendingPushUndo = clearHistory
        pendingEditable = editable
    }

    /**
     * Only bottom is read by setAttributionMargins.
     */
    data class AttributionMargins(
        val top: Float? = null,
        val bottom: Float? = null,
        val left: Float? = null,
        val right: Float? = null
    )
}
