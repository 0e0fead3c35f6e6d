package io.belledex.travelboast

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ValidationState
import app.route2.Route
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import deviceserver.DeviceServer
import io.belledex.travelboast.liftsubject.SubjectSegDebugActivity
import io.belledex.travelboast.liftsubject.VideoSubjectSegDebugActivity
import io.belledex.travelboast.user.account.AccountActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DebugTest {
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun startServers() {
        LocalGeoServer.start()
        LocalUserServer.server
    }

    @After
    fun signOut() {
        FirebaseAuth.handedAccount = null
        FirebaseAuth.getInstance().signOut()
    }

    /** Lets calls to the servers (on other threads) come back to the main thread. */
    private fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) { looper.idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
    }

    /** A new user's map, signed in through its account button with Google; the server makes admins admins. */
    private fun signedInMap(uid: String, admin: Boolean): MapActivity {
        if (admin) LocalUserServer.server.createUser(uid, uid.replace("-", ""), "admin")
        FirebaseAuth.handedAccount = FirebaseUser(uid, "$uid@example.com", null, null)
        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        map.findViewById<View>(R.id.accountButton)!!.performClick()
        looper.idle()
        val account = Robolectric.buildActivity(AccountActivity::class.java, shadowOf(map).nextStartedActivity).setup().get()
        account.findViewById<View>(R.id.googleSignInButton)!!.performClick()
        settle()
        return map
    }

    /** Opens the menu; the titles of its items. */
    private fun openMenu(map: MapActivity): List<String> {
        map.findViewById<View>(R.id.menuButton)!!.performClick()
        looper.idle()
        val list = menuList(map)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text1)!!.text.toString() }
    }

    private fun menuList(map: MapActivity): RecyclerView {
        val dialog = map.supportFragmentManager.findFragmentByTag("In-place options tag") as InPlaceOptionsDialogFragment
        return dialog.requireView().findViewById<RecyclerView>(R.id.optionsRecyclerView)!!.apply {
            measure(0, 0); layout(0, 0, 1000, 3000)
        }
    }

    /** Picks the open menu's item whose title ends with title. */
    private fun pick(map: MapActivity, title: String) {
        val list = menuList(map)
        val item = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.text1)!!.text.endsWith(title) }
        item.findViewById<View>(R.id.optionLayout)!!.performClick()
        looper.idle()
    }

    @Test
    fun aUserWhoIsNoAdminGetsNoDebugItems() {
        val items = openMenu(signedInMap("uid-dora", admin = false))
        assertEquals(7, items.size)
        assertFalse(items.any { it.startsWith("\ud83d\udcbb") })
    }

    @Test
    fun theServerIpItemFetchesTheTestersRouteOntoTheMap() {
        val route = Route().apply {
            points += Route.TripPoint(48.8566, 2.3522)
            points += Route.TripPoint(50.8503, 4.3517)
        }
        DeviceServer().use { device ->
            device.share(route.toJsonString())
            val map = signedInMap("uid-admin-fay", admin = true)
            openMenu(map)
            pick(map, map.getString(R.string.dev_fetch_route_action_title))
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val input = findEditText(dialog.window!!.decorView as ViewGroup)!!

            // An address that is not an IP is refused, and the dialog stays.
            input.setText("tester.local")
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertNotNull(input.error)
            assertTrue(dialog.isShowing)

            // The tester's device (this machine) gives its route, which replaces the map's.
            input.setText("127.0.0.1")
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            settle()
            assertFalse(dialog.isShowing)
            assertEquals("127.0.0.1", PreferencesStorage(map).preferences.getString("SIMPLE_SERVER_IP", null))
            assertEquals(route.points.map { it.latitude to it.longitude },
                map.mapFragment().getPendingRoute().points.map { it.latitude to it.longitude })
        }
    }

    private fun findEditText(group: ViewGroup): EditText? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is EditText) return child
            if (child is ViewGroup) findEditText(child)?.let { return it }
        }
        return null
    }

    @Test
    fun sevenTapsOnTheAboutTextSkipTheTutorial() {
        val map = signedInMap("uid-admin-gus", admin = true)
        assertEquals(EditorStep.GREETINGS, map.conversationState)
        // The admin's items follow the menu's seven.
        assertTrue(openMenu(map).drop(7).all { it.startsWith("\ud83d\udcbb") })
        pick(map, "About")
        val about = ShadowDialog.getLatestDialog() as AlertDialog
        val text = about.findViewById<TextView>(android.R.id.message)!!
        repeat(6) { text.performClick() }
        assertEquals(EditorStep.GREETINGS, map.conversationState)
        text.performClick()
        looper.idle()

        assertEquals(EditorStep.DISABLED, map.conversationState)
        assertEquals(PreferencesStorage.UserState.COMPLETED, PreferencesStorage(map).userState)
        assertEquals(2, map.mapFragment().getPendingRoute().points.size)
    }

    @Test
    fun anAdminGeneratesTestTripsAndRunsTheTestServiceFromTheDebugScreen() {
        val map = signedInMap("uid-admin-hal", admin = true)
        val archive = (map.application as TravelBoastApplication).routeArchive
        openMenu(map)
        pick(map, "Generate a test trip 25 times")
        assertEquals(25, archive.count)
        val trip = archive.getPointAt(0).loadRoute()!!
        assertEquals(100, trip.points.size)
        assertEquals("car_01", trip.points[0].units)

        // The debug screen binds the test service and shows its state; a start runs the test
        // (random creation: it fills the archive up to ten routes, then removes some) until stop.
        openMenu(map)
        pick(map, "Debug")
        val intent = shadowOf(map).nextStartedActivity
        assertEquals(DebugActivity::class.java.name, intent.component!!.className)
        val service = Robolectric.buildService(TravelBoastTestService::class.java).create().get()
        shadowOf(map.application).setComponentNameAndServiceForBindServiceForIntent(
            TravelBoastTestService.createIntent(map, TravelBoastTestService.Action.NO_OP),
            android.content.ComponentName(map, TravelBoastTestService::class.java), service.onBind(null)
        )
        val debug = Robolectric.buildActivity(DebugActivity::class.java, intent).setup().get()
        looper.idle()
        val status = debug.findViewById<TextView>(R.id.testServiceStatusValue)!!
        assertEquals("stopped", status.text.toString())
        assertEquals(ValidationState.UNKNOWN.isOk.toString(), debug.findViewById<TextView>(R.id.okValue)!!.text.toString())

        fun press(button: Int) {
            shadowOf(map.application).clearStartedServices()
            debug.findViewById<View>(button)!!.performClick()
            shadowOf(map.application).nextStartedService?.let { service.onStartCommand(it, 0, 1) }
            debug.findViewById<View>(R.id.updateStatus)!!.performClick()
        }
        press(R.id.startTestService3)
        assertEquals("running", status.text.toString())
        press(R.id.stopTestService)
        assertEquals("stopped", status.text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anAdminCutsAPictureToItsSubjectOnTheSegmentationScreen() {
        val map = signedInMap("uid-admin-ida", admin = true)
        openMenu(map)
        pick(map, "Subject segmentation")
        val screen = Robolectric.buildActivity(SubjectSegDebugActivity::class.java, shadowOf(map).nextStartedActivity).setup().get()
        // A white 40x30 picture with a red 10x8 block at (12, 9): the block is the subject.
        val picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        for (x in 12 until 22) for (y in 9 until 17) picture.setPixel(x, y, Color.RED)
        screen.binding.btnPick.performClick()
        val ask = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_OK, Intent().setData(TestGallery.addPicture("subject.png", picture)))
        TestGallery.waitFor { screen.binding.statusText.text.startsWith("OK") }
        assertEquals("OK. bbox=12,9,10x8", screen.binding.statusText.text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anAdminCutsAVideoToItsSubjectOnTheVideoSegmentationScreen() {
        val map = signedInMap("uid-admin-vic", admin = true)
        openMenu(map)
        pick(map, "Video subject segmentation")
        val screen = Robolectric.buildActivity(VideoSubjectSegDebugActivity::class.java, shadowOf(map).nextStartedActivity).setup().get()
        // The picked video comes through the editor, and its copy is cut out at once.
        screen.binding.secondButton.performClick()
        val editor = TestGallery.pickInto(screen, TestGallery.addClip())
        editor.binding.doneButton.performClick()
        TestGallery.waitFor { editor.isFinishing }
        TestGallery.feedFrames(File(shadowOf(editor).resultIntent.getParcelableExtra<Uri>("resultUri")!!.path!!))
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        TestGallery.waitFor { screen.binding.statusText.text.startsWith("video ") }
        val stats = screen.binding.statusText.text.lines()
        assertEquals("video 16x12, ML input 16x12, output 32x12", stats[0])
        assertTrue(stats[1], stats[1].startsWith("3 frames (3 segmented)"))
        assertEquals(3 * 576L, File(stats.last()).length())
        assertEquals(View.VISIBLE, screen.binding.videoView.visibility)
    }
}
