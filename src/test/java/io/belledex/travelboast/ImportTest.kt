package io.belledex.travelboast

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.gpx.ImportTrackFragment
import app.gpx.TrackListFragment
import io.belledex.travelboast.user.RouteListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImportTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        LocalRouteImportServer.start()
        PreferencesStorage(context).userState = PreferencesStorage.UserState.COMPLETED
    }

    /** Runs the main looper until condition holds (the import reads and posts from other threads). */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    /** A GPX file of one track through the given points, with times. */
    private fun gpx(name: String, points: List<Pair<Double, Double>>): Uri {
        val file = File(context.cacheDir, "$name.gpx")
        file.writeText("""<?xml version="1.0" encoding="UTF-8"?><gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">""" +
            "<trk><name>$name</name><trkseg>" +
            points.mapIndexed { i, (lat, lon) -> """<trkpt lat="$lat" lon="$lon"><ele>34</ele><time>2024-05-01T10:0$i:00Z</time></trkpt>""" }.joinToString("") +
            "</trkseg></trk></gpx>")
        return Uri.fromFile(file)
    }

    /** Opens data with the app as another app would: the manifest sends it to ImportIntentActivity, which starts MapActivity. */
    private fun openWith(data: Uri, type: String?): ActivityController<MapActivity> {
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(data, type)
        val handlers = context.packageManager.queryIntentActivities(view, 0).map { it.activityInfo.name }
        assertTrue(handlers.contains(ImportIntentActivity::class.java.name))
        val forwarder = Robolectric.buildActivity(ImportIntentActivity::class.java, view).setup().get()
        val started = shadowOf(forwarder).nextStartedActivity
        assertEquals(MapActivity::class.java.name, started.component!!.className)
        assertEquals(data, started.data)
        return Robolectric.buildActivity(MapActivity::class.java, started).setup()
    }

    /**
     * The in-app entries: from the map's menu to the saved routes, whose menu button's item (for a
     * link: then the link typed in) starts the map again, as the list's activity does over it.
     */
    private fun fromRouteList(item: Int, link: String? = null): ActivityController<MapActivity> {
        val map = Robolectric.buildActivity(MapActivity::class.java).setup()
        map.get().findViewById<View>(R.id.menuButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = map.get().supportFragmentManager.findFragmentByTag("In-place options tag") as InPlaceOptionsDialogFragment
        val options = menu.requireView().findViewById<RecyclerView>(R.id.optionsRecyclerView)!!
        options.measure(0, 0)
        options.layout(0, 0, 1000, 2000)
        val titles = (0 until options.childCount).map { options.getChildAt(it).findViewById<TextView>(R.id.text1)!!.text.toString() }
        options.getChildAt(titles.indexOf(context.getString(R.string.load_route_action_title))).findViewById<View>(R.id.optionLayout)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = Robolectric.buildActivity(RouteListActivity::class.java, shadowOf(map.get()).nextStartedActivity).setup().get()
        list.findViewById<View>(R.id.upButton)!!.performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(item, 0)
        if (link != null) {
            val linkDialog = ShadowDialog.getLatestDialog() as AlertDialog
            linkDialog.findViewById<EditText>(android.R.id.edit)!!.setText(link)
            linkDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val started = shadowOf(list).nextStartedActivity
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.flags)
        map.pause().stop().destroy()
        return Robolectric.buildActivity(MapActivity::class.java, started).setup()
    }

    /** Waits for the file's tracks screen and picks its only track: the track's screen. */
    private fun openTrack(map: ActivityController<MapActivity>): ImportTrackFragment {
        waitFor { shadowOf(map.get()).peekNextStartedActivity() != null }
        val started = shadowOf(map.get()).nextStartedActivity
        assertEquals(ImportRoutesActivity::class.java.name, started.component!!.className)
        map.pause().stop()
        val screen = Robolectric.buildActivity(ImportRoutesActivity::class.java, started).setup().get()
        val children = screen.importRoutesFragment.childFragmentManager
        val list = (children.findFragmentById(R.id.content_framelayout) as TrackListFragment).binding.trackRecyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val trackScreen = children.findFragmentById(R.id.content_framelayout) as ImportTrackFragment
        assertEquals("5 points", trackScreen.requireView().findViewById<TextView>(R.id.pointCountTextView)!!.text.toString())
        return trackScreen
    }

    /** Taps Replace or Add on the file's track; the map comes back. */
    private fun importTrack(map: ActivityController<MapActivity>, action: Int) {
        val trackScreen = openTrack(map)
        trackScreen.requireView().findViewById<View>(action)!!.performClick()
        assertTrue(trackScreen.requireActivity().isFinishing)
        map.restart().start().resume()
    }

    @Test
    fun gpxTracksReplaceAndJoinTheRouteAndARouteLinksStopsJoinIt() {
        // The saved routes' menu picks a file: the map's system picker answers with it.
        val first = (0 until 5).map { 52.5 + it * 0.01 to 13.4 + it * 0.01 }
        val map = fromRouteList(R.id.action_import_gpx)
        val picker = shadowOf(map.get()).nextStartedActivityForResult
        assertEquals(702, picker.requestCode)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        shadowOf(map.get()).clearNextStartedActivities()
        shadowOf(map.get()).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(gpx("first", first)))
        importTrack(map, R.id.replaceActionLayout)
        val overlay = map.get().mapFragment().routeEditorOverlayView
        assertEquals(first, overlay.getCoreRoute().points.map { it.latitude to it.longitude })
        assertEquals("gpx", overlay.getRouteType())

        // A second file, opened later, joins the route kept from before.
        map.pause().stop().destroy()
        val second = (0 until 5).map { 48.8 + it * 0.01 to 2.3 + it * 0.01 }
        val again = openWith(gpx("second", second), "application/gpx+xml")
        importTrack(again, R.id.addActionLayout)
        val route = again.get().mapFragment().routeEditorOverlayView.getCoreRoute()
        assertEquals(first + second, route.points.map { it.latitude to it.longitude })

        // A directions link, typed into the saved routes' link dialog: its stops join the route too.
        again.pause().stop().destroy()
        val linked = fromRouteList(R.id.action_enter_link, "https://www.google.com/maps/dir/41.9,12.5/45.46,9.19/@43.5,10.8,7z")
        val linkedRoute = { linked.get().mapFragment().routeEditorOverlayView.getCoreRoute().points.map { it.latitude to it.longitude } }
        waitFor { linkedRoute().size == 12 }
        assertEquals(first + second + listOf(41.9 to 12.5, 45.46 to 9.19), linkedRoute())
    }

    @Test
    fun aFileThatIsNoGpxAndALinkWithoutStopsShowTheirErrors() {
        val notes = File(context.cacheDir, "notes.txt").apply { writeText("Shopping: bread, milk") }
        val map = openWith(Uri.fromFile(notes), "application/octet-stream")
        val dialog = map.get().supportFragmentManager.findFragmentByTag("ImportGpxDialog") as ImportGpxDialog
        waitFor { dialog.state == ImportGpxDialog.DialogState.ERROR }
        assertEquals(context.getString(R.string.gpx_import_error), dialog.requireView().findViewById<TextView>(R.id.dialogTitle)!!.text.toString())
        assertEquals(null, shadowOf(map.get()).nextStartedActivity)

        // The link names its places but carries no coordinates: the API answers its error.
        val linked = openWith(Uri.parse("https://www.google.com/maps/dir/Rome/Milan/"), null)
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.contains("Code: 400") == true }
        assertTrue(linked.get().mapFragment().routeEditorOverlayView.points.isEmpty())
    }

    @Test
    fun aSavedTrackJoinsTheSavedRoutesAndLeavesTheMap() {
        val points = (0 until 5).map { 52.5 + it * 0.01 to 13.4 + it * 0.01 }
        val map = openWith(gpx("saved", points), "application/gpx+xml")
        val trackScreen = openTrack(map)
        val screen = trackScreen.requireActivity()
        trackScreen.requireView().findViewById<View>(R.id.saveActionLayout)!!.performClick()
        val nameDialog = ShadowDialog.getLatestDialog() as AlertDialog
        nameDialog.findViewById<EditText>(android.R.id.edit)!!.setText("Morning ride")
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val saved = (context as TravelBoastApplication).routesStorage.routes.single()
        assertEquals("Morning ride", saved.routeData.name)
        assertEquals("gpx", saved.routeData.routeType)
        assertEquals(points, saved.loadRoute()!!.points.map { it.latitude to it.longitude })
        assertEquals(context.getString(R.string.route_saved_success_message),
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(screen.isFinishing)
        map.restart().start().resume()
        assertTrue(map.get().mapFragment().routeEditorOverlayView.points.isEmpty())
    }
}
