package routes

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.gpx.BackStackTitleListener
import app.gpx.DirectoryFilter
import app.gpx.ImportTrackFragment
import app.gpx.InsetsListener
import app.gpx.Track
import app.gpx.TrackAdapter
import app.gpx.TrackListFragment
import app.gpx.TrackSelectHandler
import app.gpx.TrackStore
import app.gpx.TrackStore.Companion.loadTrack
import app.gpx.ViewClickDelegate
import app.level.RouteConstants
import app.maps.LatLng
import app.route2.PathResampler
import app.route2.Route
import app.ui.binding.ToolbarFrameBinding
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.RouteArchive
import io.belledex.travelboast.TravelBoastApplication
import java.io.File

/**
 * The tracks of the GPX file just imported (ImportRoutesActivity): their list (TrackListFragment),
 * then the picked track's screen (ImportTrackFragment), whose Replace and Add put it on the map.
 */
class ImportRoutesFragment : Fragment() {
    var binding: ToolbarFrameBinding? = null
    /** Shown alone, in ImportRoutesActivity, which closes once the track is on the map. */
    var fullscreen = false
    /** The track picked in the list (TrackSelectHandler). */
    var track: Track? = null
    var importFragment: ImportTrackFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullscreen = arguments?.getBoolean("ARG_FULLSCREEN") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_import_routes, container, false)
        fun <T : View> find(id: Int): T = view.findViewById(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val b = ToolbarFrameBinding(view as FrameLayout, find(R.id.divider), find(R.id.content_framelayout),
            find(R.id.endContainer), find(R.id.toolbar), find(R.id.titleText), find(R.id.closeButton))
        binding = b
        b.root.setOnApplyWindowInsetsListener(InsetsListener(this))
        b.closeButton.setOnClickListener(ViewClickDelegate(this))
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        childFragmentManager.addOnBackStackChangedListener(BackStackTitleListener(this))
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.content_framelayout, TrackListFragment()).commitNow()
        }
        BackStackTitleListener(this).onBackStackChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** The list gets the imported tracks, in their folders' order, each time it is made. */
    @Deprecated("Deprecated in Java")
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is TrackListFragment) {
            val folders = TrackStore(requireContext()).folder.listFiles(DirectoryFilter())!!.sortedBy { it.name.toInt() }
            val tracks = folders.map { Track(TrackStore.TrackInfo(it.loadTrack(false), it.path)) }
            childFragment.adapter = TrackAdapter(requireContext(), ArrayList(tracks)).also { it.selectHandler = TrackSelectHandler(childFragment) }
        }
    }

    /** The app's saved routes, where Save keeps the track (ImportCallback). */
    val routeArchive: RouteArchive
        get() = (requireActivity().application as TravelBoastApplication).routeArchive

    /** A track saved (ImportCallback): back to the list. */
    fun onRouteSaved() {
        childFragmentManager.popBackStack()
    }

    /** The up button: back to the list, or, from the list, out of the import. */
    fun handleClick() {
        if (!childFragmentManager.popBackStackImmediate() && fullscreen) requireActivity().finish()
    }

    /**
     * Puts the track on the map, in place of the route (replace) or after its points: the map
     * takes it from the preferences (LOCAL_IMPORT_ROUTE, MapActivity.onRouteImported). As for
     * saving it (ImportCallback), simplified it becomes a plain route of fewer points, else a GPX
     * track; added to a GPX track it stays one.
     */
    fun importTrack(track: Track, simplified: Boolean, replace: Boolean) {
        val context = requireContext()
        val preferences = context.getSharedPreferences(context.getString(R.string.app_name), 0)
        val route = Route()
        var type = if (simplified) "" else "gpx"
        if (!replace) {
            preferences.getString("LAST_ROUTE", null)?.let { route.parse(it) }
            if (preferences.getString("LAST_ROUTE_TYPE", "") == "gpx") type = "gpx"
        }
        val points = File(track.trackInfo.trackFolder).loadTrack(true).points.map { LatLng(it.lat, it.lon) }
        val step = if (simplified) RouteConstants.SPACING_SMALL else RouteConstants.SPACING_MEDIUM
        PathResampler.resample(ArrayList(points), step).mapTo(route.points) { Route.TripPoint(it.lat, it.lng) }
        preferences.edit().putString("LOCAL_IMPORT_ROUTE", route.toJsonString()).putString("LOCAL_IMPORT_ROUTE_TYPE", type).apply()
        startActivity(Intent(context, MapActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        if (fullscreen) requireActivity().finish() else (requireActivity() as? MapActivity)?.onRouteImported()
    }
}
