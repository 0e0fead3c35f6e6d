package io.belledex.travelboast

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import io.belledex.travelboast.user.RouteListActivity
import io.belledex.travelboast.user.RouteMediaViewerActivity
import java.io.File
import java.time.Duration
import model.Route
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class SavedRoutesTest {

    @After
    fun dropPurchase() {
        SubscriptionManager.purchases.clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The map screen with a route of three points tapped onto it. */
    private fun mapWithRoute(): MapActivity {
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        val overlay = activity.mapFragment().routeEditorOverlayView
        for ((x, y) in listOf(100f to 100f, 200f to 300f, 300f to 150f)) {
            val down = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
                overlay.dispatchTouchEvent(event)
                event.recycle()
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50L))
        }
        assertEquals(3, overlay.points.size)
        return activity
    }

    /** Opens the main menu and picks the item with the given title. */
    private fun pick(activity: MapActivity, title: Int) {
        activity.findViewById<View>(R.id.menuButton)!!.performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("In-place options tag") as InPlaceOptionsDialogFragment
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.optionsRecyclerView)!!
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text1)!!.text.toString() }
        list.getChildAt(titles.indexOf(activity.getString(title))).findViewById<View>(R.id.optionLayout)!!.performClick()
        idle()
    }

    private fun app() = RuntimeEnvironment.getApplication() as TravelBoastApplication

    @Test
    fun aSubscriberSavesTheRouteUnderAName() {
        val activity = mapWithRoute()
        SubscriptionManager.purchases.add("subscription")
        pick(activity, R.string.save_route_action_title)
        val nameDialog = ShadowDialog.getLatestDialog() as AlertDialog
        nameDialog.findViewById<EditText>(android.R.id.edit)!!.setText("Coast trip")
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        val saved = app().routesStorage.routes.single()
        assertEquals("Coast trip", saved.routeData.name)
        assertEquals("000000", saved.routeName)
        assertEquals(3, saved.loadRoute()!!.points.size)
        // The progress dialog gave way to the success alert.
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.route_saved_success_message), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    /** Drags the row at the list's top across the list, to the left or to the right. */
    private fun swipe(list: RecyclerView, toLeft: Boolean) {
        val row = list.getChildAt(0)
        val y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
        }
        val xs = (0..900 step 40).map { if (toLeft) 900f - it else 100f + it }
        send(MotionEvent.ACTION_DOWN, xs.first())
        for (x in xs.drop(1)) {
            send(MotionEvent.ACTION_MOVE, x)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        send(MotionEvent.ACTION_UP, xs.last())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun aSavedRouteOpensFromTheListOntoTheMapAndIsDeleted() {
        val activity = mapWithRoute()
        val points = activity.mapFragment().routeEditorOverlayView.points.map { it.point.latitude() to it.point.longitude() }
        SubscriptionManager.purchases.add("subscription")
        pick(activity, R.string.save_route_action_title)
        val nameDialog = ShadowDialog.getLatestDialog() as AlertDialog
        nameDialog.findViewById<EditText>(android.R.id.edit)!!.setText("Coast trip")
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        ShadowDialog.getLatestDialog().dismiss()

        // The map is cleared, and the menu keeps the empty route before the list opens.
        pick(activity, R.string.clear_route_action_title)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.mapFragment().routeEditorOverlayView.points.isEmpty())
        pick(activity, R.string.load_route_action_title)
        val listIntent = shadowOf(activity).nextStartedActivity
        assertEquals(RouteListActivity::class.java.name, listIntent.component!!.className)
        val listScreen = Robolectric.buildActivity(RouteListActivity::class.java, listIntent).setup().get()
        idle()
        // Edge to edge, the spacer under the list is as high as the navigation bar.
        val spacer = listScreen.binding.bottom
        ViewCompat.dispatchApplyWindowInsets(spacer, WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 48)).build())
        assertEquals(48, spacer.layoutParams.height)
        val list = listScreen.findViewById<RecyclerView>(R.id.routeRecyclerView)!!
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(1, list.childCount)
        assertEquals("Coast trip", list.getChildAt(0).findViewById<TextView>(R.id.routeName)!!.text.toString())

        // A tap opens the route's details; their button opens it on the map again.
        list.getChildAt(0).performClick()
        idle()
        val details = listScreen.findViewById<RecyclerView>(R.id.recyclerView)!!
        details.measure(0, 0); details.layout(0, 0, 1000, 2000)
        assertEquals("Coast trip", details.getChildAt(0).findViewById<TextView>(R.id.routeTitle)!!.text.toString())
        details.getChildAt(0).findViewById<View>(R.id.primaryButton)!!.performClick()
        val mapIntent = shadowOf(listScreen).nextStartedActivity
        assertTrue(mapIntent.getBooleanExtra("io.belledex.travelboast.EXTRA_LOAD_ROUTE", false))
        val map = Robolectric.buildActivity(MapActivity::class.java, mapIntent).setup().get()
        assertEquals(points, map.mapFragment().routeEditorOverlayView.points.map { it.point.latitude() to it.point.longitude() })

        // A left swipe in the list asks, then deletes it.
        swipe(list, toLeft = true)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(app().routesStorage.routes.isEmpty())
        assertTrue(File(app().filesDir, "routes").listFiles()!!.isEmpty())
    }

    @Test
    fun aRightSwipeInTheListSharesTheRoutesJson() {
        val route = Route().apply { parse("""{"points":[{"lat":1.0,"lon":2.0},{"lat":3.0,"lon":4.0}]}""") }
        app().routeArchive.bindRoute("Shared", route, "", false)
        val listScreen = Robolectric.buildActivity(RouteListActivity::class.java).setup().get()
        val list = listScreen.findViewById<RecyclerView>(R.id.routeRecyclerView)!!
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        swipe(list, toLeft = false)

        val chooser = shadowOf(listScreen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(route.toJsonString(), send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(1, app().routesStorage.routes.size)
    }

    /** A saved route of two photos, its details opened from the list and the second photo tapped: the viewer. */
    private fun viewerAtTheSecondPhoto(): RouteMediaViewerActivity {
        val photos = File(app().filesDir, "photos").apply { mkdirs() }
        for (name in listOf("image_a.png", "image_b.png")) {
            File(photos, name).outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val route = Route().apply {
            parse("""{"points":[{"lat":1.0,"lon":2.0,"imageName":"image_a.png"},{"lat":3.0,"lon":4.0,"imageName":"image_b.png"}]}""")
        }
        app().routeArchive.bindRoute("Photos", route, "", true)
        val listScreen = Robolectric.buildActivity(RouteListActivity::class.java).setup().get()
        val list = listScreen.findViewById<RecyclerView>(R.id.routeRecyclerView)!!
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.getChildAt(0).performClick()
        idle()
        val details = listScreen.findViewById<RecyclerView>(R.id.recyclerView)!!
        details.measure(0, 0); details.layout(0, 0, 1000, 2000)
        // Header, map and media count, then the photos: the second photo is row 4.
        details.findViewHolderForAdapterPosition(4)!!.itemView.performClick()

        val viewerIntent = shadowOf(listScreen).nextStartedActivity
        assertEquals(RouteMediaViewerActivity::class.java.name, viewerIntent.component!!.className)
        return Robolectric.buildActivity(RouteMediaViewerActivity::class.java, viewerIntent).setup().get()
    }

    @Test
    fun aPhotoThatTwoPointsShowIsSavedWithTheRoute() {
        File(app().filesDir, "photos").apply { mkdirs() }.resolve("image_a.png").writeBytes(byteArrayOf(1, 2, 3))
        val route = Route().apply {
            parse("""{"points":[{"lat":1.0,"lon":2.0,"imageName":"image_a.png"},{"lat":3.0,"lon":4.0,"imageName":"image_a.png"}]}""")
        }
        app().routeArchive.bindRoute("Photos", route, "", true)
        val saved = app().routesStorage.routes.single()
        assertTrue(File(app().routesStorage.getPhotosDirectory(saved.routeName), "image_a.png").exists())
    }

    @Test
    fun aTappedPhotoInTheDetailsOpensTheViewerAtIt() {
        val pager = viewerAtTheSecondPhoto().findViewById<ViewPager2>(R.id.mediaPager)!!
        assertEquals(2, pager.adapter!!.itemCount)
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun theViewersMenuSharesThePhotoAndSavesItToTheGallery() {
        TestGallery.mediaStore()
        val viewer = viewerAtTheSecondPhoto()
        val bytes = File(app().filesDir, "photos/image_b.png").readBytes()
        fun pickInMenu(item: Int) {
            viewer.findViewById<View>(R.id.moreButton)!!.performClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu()!!
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
            idle()
        }

        pickInMenu(R.id.action_share)
        val chooser = shadowOf(viewer).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val shared = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(bytes.contentEquals(viewer.contentResolver.openInputStream(shared)!!.use { it.readBytes() }))

        pickInMenu(R.id.action_save_to_gallery)
        val saved = TestGallery.inserted.keys.single()
        assertTrue(bytes.contentEquals(TestGallery.file(saved).readBytes()))
    }

    @Test
    fun withoutAPurchaseSavingOpensTheSubscribeDialogAndSavesNothing() {
        val activity = mapWithRoute()
        pick(activity, R.string.save_route_action_title)

        assertNotNull(activity.supportFragmentManager.findFragmentByTag("Subscribe tag"))
        assertTrue(app().routesStorage.routes.isEmpty())
        assertTrue(File(app().filesDir, "routes").listFiles()!!.isEmpty())
    }

    @Test
    fun theStoreNumbersItsRoutesAndReadsThemBack() {
        val app = app()
        val archive = app.routeArchive
        val route = Route().apply { parse("""{"points":[{"lat":1.0,"lon":2.0},{"lat":3.0,"lon":4.0}]}""") }
        archive.bindRoute("First", route, "", false)
        archive.bindRoute("Second", route, "gpx", false)
        val names = app.routesStorage.routes.map { it.routeName }.sorted()
        assertEquals(listOf("000000", "000001"), names)

        // A deleted route's number is not given again while a higher one stands (its files go on
        // the main thread).
        archive.removePoint(app.routesStorage.routes.indexOfFirst { it.routeName == "000000" })
        idle()
        archive.bindRoute("Third", route, "", false)
        assertEquals(listOf("000001", "000002"), app.routesStorage.routes.map { it.routeName }.sorted())

        // A new store reads the routes back from their files.
        val reloaded = RoutesStorage(app, app.authManager, app.remoteConfig, app.routeIconCache)
        assertEquals(listOf("Second", "Third"), reloaded.routes.map { it.routeData.name }.sorted())
        val second = reloaded.findRoute("000001")!!
        assertEquals("gpx", second.routeData.routeType)
        assertTrue(second.routeGeometry is app.callenor.ClearEvent)
        assertEquals(2, second.loadRoute()!!.points.size)
    }
}
