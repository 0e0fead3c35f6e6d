package io.belledex.travelboast

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import callenor.DeviceAndWebState
import callenor.UploadingErrorState
import callenor.WebState
import com.google.gson.JsonParser
import io.belledex.travelboast.user.RouteListActivity
import io.belledex.travelboast.user.account.AccountActivity
import java.time.Duration
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CloudRoutesTest {
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val app get() = RuntimeEnvironment.getApplication() as TravelBoastApplication
    private var service: ServiceController<TravelBoastNetworkService>? = null

    @Before
    fun startServers() {
        LocalGeoServer.start()
        LocalUserServer.server
        LocalCalleNorServer.server
    }

    @After
    fun signOut() {
        service?.destroy()
        FirebaseAuth.handedAccount = null
        FirebaseAuth.getInstance().signOut()
        SubscriptionManager.purchases.clear()
    }

    /** Runs the services the app started (one network service) until the condition holds. */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: break
                if (service == null) service = Robolectric.buildService(TravelBoastNetworkService::class.java).create()
                service!!.get().onStartCommand(intent, 0, 0)
            }
            looper.idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /**
     * The map and the account screen, signed in there with the handed account, once the list that
     * the network service fetches at the sign-in has come (the server's id is kept): a list fetched
     * before a new route is made on the server, and come after its cloud id, would take it for
     * gone from the server and start its upload again.
     */
    private fun signedInMap(uid: String): Pair<MapActivity, AccountActivity> {
        FirebaseAuth.handedAccount = FirebaseUser(uid, "$uid@example.com", null, null)
        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        map.findViewById<View>(R.id.accountButton)!!.performClick()
        looper.idle()
        val account = Robolectric.buildActivity(AccountActivity::class.java, shadowOf(map).nextStartedActivity).setup().get()
        account.findViewById<View>(R.id.googleSignInButton)!!.performClick()
        looper.idle()
        until { PreferencesStorage(app).preferences.getString("LAST_USED_SERVER_ID", "") != "" }
        return map to account
    }

    /** Opens the main menu and picks the item with the given title. */
    private fun pick(map: MapActivity, title: Int) {
        map.findViewById<View>(R.id.menuButton)!!.performClick()
        looper.idle()
        val menu = map.supportFragmentManager.findFragmentByTag("In-place options tag") as InPlaceOptionsDialogFragment
        val list = menu.requireView().findViewById<RecyclerView>(R.id.optionsRecyclerView)!!
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text1)!!.text.toString() }
        list.getChildAt(titles.indexOf(map.getString(title))).findViewById<View>(R.id.optionLayout)!!.performClick()
        looper.idle()
    }

    /** The saved routes' list, opened from the menu, laid out. */
    private fun routeList(map: MapActivity): Pair<RouteListActivity, RecyclerView> {
        pick(map, R.string.load_route_action_title)
        val listScreen = Robolectric.buildActivity(RouteListActivity::class.java, shadowOf(map).nextStartedActivity).setup().get()
        looper.idle()
        val list = listScreen.findViewById<RecyclerView>(R.id.routeRecyclerView)!!
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return listScreen to list
    }

    /** Taps a route of three points onto the map and saves it under the name through the menu. */
    private fun saveRoute(map: MapActivity, name: String) {
        val overlay = map.mapFragment().routeEditorOverlayView
        for ((x, y) in listOf(100f to 100f, 200f to 300f, 300f to 150f)) {
            val down = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
                overlay.dispatchTouchEvent(event)
                event.recycle()
            }
            looper.idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50L))
        }
        SubscriptionManager.purchases.add("subscription")
        pick(map, R.string.save_route_action_title)
        val nameDialog = ShadowDialog.getLatestDialog() as AlertDialog
        nameDialog.findViewById<EditText>(android.R.id.edit)!!.setText(name)
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        looper.idle()
        ShadowDialog.getLatestDialog().dismiss()
    }

    @Test
    fun aSavedRouteUploadsAndComesBackFromTheCloud() {
        val (map, account) = signedInMap("uid-dora")
        saveRoute(map, "Lake loop")
        val route = app.routesStorage.routes.single()
        until { route.routeGeometry is DeviceAndWebState }
        val held = LocalCalleNorServer.server.routes("uid-dora").map { JsonParser.parseString(it).asJsonObject }.single()
        assertEquals("Lake loop", held.get("name").asString)
        assertEquals(false, held.get("partially_loaded").asBoolean)
        assertEquals(route.loadRoute()!!.toJsonString(), String(LocalCalleNorServer.server.file("uid-dora", held.get("id").asLong, "route.json")!!))

        // Gone from the device (as on another one), and offline: the list's pull-to-refresh finds
        // it on the server only.
        app.routesStorage.deleteRoute(route)
        val connectivityManager = app.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(connectivityManager)
        val network = connectivityManager.activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val (listScreen, list) = routeList(map)
        val refresh = listScreen.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
        assertTrue(refresh.isEnabled)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        until { app.routesStorage.routes.singleOrNull()?.routeGeometry is WebState }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals("Lake loop", list.getChildAt(0).findViewById<TextView>(R.id.routeName)!!.text.toString())

        // On mobile data again, the details' download asks first (not on Wi-Fi), then brings it back.
        connectivity.setActiveNetworkInfo(network)
        list.getChildAt(0).performClick()
        looper.idle()
        val details = listScreen.findViewById<RecyclerView>(R.id.recyclerView)!!
        details.measure(0, 0); details.layout(0, 0, 1000, 2000)
        details.getChildAt(0).findViewById<View>(R.id.primaryButton)!!.performClick()
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(map.getString(R.string.sync_route_alert_description), warning.findViewById<TextView>(android.R.id.message)!!.text.toString())
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { app.routesStorage.routes.singleOrNull()?.routeGeometry is DeviceAndWebState }
        val back = app.routesStorage.routes.single()
        assertEquals("Lake loop", back.routeData.name)
        assertEquals(3, back.loadRoute()!!.points.size)

        // A left swipe in the list asks, then deletes it on the server too.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.getChildAt(0)
        val down = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 900f) + (860 downTo 0 step 40).map { MotionEvent.ACTION_MOVE to it.toFloat() } + listOf(MotionEvent.ACTION_UP to 0f)) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, row.top + row.height / 2f, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
            looper.idleFor(Duration.ofMillis(10))
        }
        looper.idleFor(Duration.ofSeconds(1))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { LocalCalleNorServer.server.routes("uid-dora").isEmpty() && app.routesStorage.routesByKey.isEmpty() }
        assertTrue(app.routesStorage.routes.isEmpty())
        assertTrue(File(app.filesDir, "routes").listFiles()!!.isEmpty())

        // Deleting the account deletes it on the server and signs out.
        account.findViewById<View>(R.id.deleteAccountAction)!!.performClick()
        looper.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { !app.authManager.activeProvider.isLoggedIn() }
        assertFalse(LocalCalleNorServer.server.hasUser("uid-dora"))
    }

    @Test
    fun aSignedInStartBringsTheServerRouteDownOnce() {
        // A route made on the server from another device, and the account of the last run, taken up at this start.
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(LocalCalleNorServer.server.baseUrl() + "user/routes/")
            .header("Authorization", "Bearer uid-finn").post("{\"name\":\"Old town\",\"uuid\":\"u-finn\"}".toRequestBody()).build()).execute().close()
        FirebaseAuth.handedAccount = FirebaseUser("uid-finn", "uid-finn@example.com", null, null)
        FirebaseAuth.getInstance().signInWithProvider("google.com")
        app.authManager.firebaseProvider.initialize()
        looper.idle()
        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        // The map's start starts the service, which fetches the list; another fetch (such as the
        // FETCH_LIST that created it) answers too, both before the main thread takes up either.
        until { service != null }
        service!!.get().onStartCommand(Intent(app, TravelBoastNetworkService::class.java).putExtra("COMMAND", "FETCH_LIST"), 0, 0)
        Thread.sleep(500)
        until { app.routesStorage.routes.isNotEmpty() }
        val (_, list) = routeList(map)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Old town", list.getChildAt(0).findViewById<TextView>(R.id.routeName)!!.text.toString())
        assertEquals(1, File(app.filesDir, "routes").list()!!.size)
    }

    @Test
    fun anUploadPastTheCloudSpaceShowsTheErrorAndItsDialog() {
        LocalCalleNorServer.server.spaceLimit = 10
        try {
            val (map, _) = signedInMap("uid-erin")
            saveRoute(map, "Long way")
            val route = app.routesStorage.routes.single()
            until { route.routeGeometry is UploadingErrorState }

            // The list marks the route; its mark tells why.
            val (listScreen, list) = routeList(map)
            val mark = list.getChildAt(0).findViewById<View>(R.id.routeStatus)!!
            assertEquals(View.VISIBLE, mark.visibility)
            mark.performClick()
            looper.idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(listScreen.getString(R.string.uploading_route_error_alert_message) + "\n\n" +
                listScreen.getString(R.string.network_error_cloud_space_limit_might_reached),
                dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        } finally {
            LocalCalleNorServer.server.spaceLimit = 100L * 1024 * 1024
        }
    }
}
