package io.belledex.travelboast

import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.route.MediaDescription
import app.text.TextLists
import java.text.ParseException
import model.Route

/**
 * The launcher: the main screen, where the map of RouteEditorMapFragment shows the route that the
 * video will animate.
 */
class MapActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        findViewById<View>(R.id.undoButton)!!.setOnClickListener { mapFragment().undoRedoManager.undo() }
        findViewById<View>(R.id.redoButton)!!.setOnClickListener { mapFragment().undoRedoManager.redo() }
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.mapFragmentContainer, RouteEditorMapFragment())
                .commitNow()
        }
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

    fun setUndoEnabled(enabled: Boolean) {
        findViewById<View>(R.id.undoButton)!!.isEnabled = enabled
    }

    fun setRedoEnabled(enabled: Boolean) {
        findViewById<View>(R.id.redoButton)!!.isEnabled = enabled
    }

    /** Told when undo or redo becomes possible or impossible. */
    interface RouteListener {
        fun onUndoStateChanged(canUndo: Boolean)
        fun onRedoStateChanged(canRedo: Boolean)
    }

    /** Handles touches on the map fragment's gray view. */
    fun interface TouchListener : View.OnTouchListener
}
