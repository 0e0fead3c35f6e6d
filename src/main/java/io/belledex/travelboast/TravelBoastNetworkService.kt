package io.belledex.travelboast

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import app.auth2.AuthCoordinator
import app.callbacks.AccountDeletionListener
import app.callbacks.ServiceAuthAction
import app.callenor.DeleteUserCoroutine
import app.callenor.UserManager
import app.handlers.MissingCityReportListener
import callenor.CalleNorManager
import callenor.CreatePartialRouteJob
import callenor.DeleteRouteJob
import callenor.RouteDownloadJob
import callenor.RouteListFetchJob
import callenor.UploadRouteFilesJob
import geocoding.CityManager
import geocoding.ReportMissingCityJob
import io.belledex.travelboast.callenor.api.ApiHelperImpl
import io.belledex.travelboast.callenor.api.MissingCity
import io.belledex.travelboast.callenor.api.RetrofitBuilder
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Does the app's work with the TravelBoast cloud, given as a [Command] name under the COMMAND extra
 * and the command's own extras (a saved route's directory under ROUTE_DIRECTORY): the saved
 * routes' list, upload (the route is made on the server first, then its files go), download and
 * deletion, which tell the route store (CalleNorManager's listener), and the stop of an upload or
 * download; the account's deletion and the missing-city report. It keeps the cloud API's token in
 * step with the sign-in and fetches the list after a sign-in, and at its creation for a signed-in
 * user (MapActivity starts it at the app's start).
 */
class TravelBoastNetworkService : Service() {

    enum class Command { FETCH_LIST, DOWNLOAD, UPLOAD_FILES, CANCEL, DELETE, DELETE_USER, REPORT_MISSING_CITY }

    object NetworkIntents {
        @JvmStatic
        fun buildIntent(context: Context, command: Command, routeDirectory: String): Intent =
            Intent(context, TravelBoastNetworkService::class.java)
                .putExtra("COMMAND", command.toString())
                .putExtra("ROUTE_DIRECTORY", routeDirectory)

        @JvmStatic
        fun startAction(context: Context, command: Command, routeDirectory: String) {
            context.startService(buildIntent(context, command, routeDirectory))
        }
    }

    lateinit var authManager: AuthCoordinator
    lateinit var calleNorManager: CalleNorManager
    lateinit var userManager: UserManager
    lateinit var cityManager: CityManager
    var wasSignedIn = false
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val storage get() = (application as TravelBoastApplication).routesStorage
    /** Each route directory's running download or upload, which CANCEL stops. */
    private val routeJobs = HashMap<String, Job>()

    /** Keeps the token in step with the sign-in; the switch to signed in fetches the list (ServiceAuthAction kind 0). */
    private val authListener: () -> Unit = { ServiceAuthAction(this, 0)() }

    override fun onCreate() {
        super.onCreate()
        authManager = (application as TravelBoastApplication).authManager
        calleNorManager = CalleNorManager(authManager)
        calleNorManager.listeners.add(storage)
        val api = ApiHelperImpl(RetrofitBuilder.apiService)
        userManager = UserManager(authManager, api)
        cityManager = CityManager(api)
        authManager.addListener(authListener)
        authListener()
    }

    override fun onDestroy() {
        authManager.listeners.remove(authListener)
        calleNorManager.listeners.remove(storage)
        scope.cancel()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val command = intent?.getStringExtra("COMMAND")?.let { Command.valueOf(it) } ?: return START_NOT_STICKY
        // A route of the list, or one on its way out of it (deleted on the device).
        val route = intent.getStringExtra("ROUTE_DIRECTORY")?.let { storage.findRoute(it) ?: storage.routesByKey[it] }
        when (command) {
            Command.FETCH_LIST -> scope.launch { RouteListFetchJob(calleNorManager).run() }
            // A route with no cloud id yet is made on the server first; its state sends its files next.
            Command.UPLOAD_FILES -> if (route != null) routeJobs[route.routeName] = scope.launch {
                if (route.cloudId.isEmpty()) CreatePartialRouteJob(calleNorManager, route).run()
                else UploadRouteFilesJob(calleNorManager, route, storage.listRouteFiles(route)).run()
            }
            Command.DOWNLOAD -> if (route != null) routeJobs[route.routeName] = scope.launch {
                RouteDownloadJob(calleNorManager, route, File(storage.routesDir, route.routeName)).run()
            }
            Command.CANCEL -> routeJobs.remove(intent.getStringExtra("ROUTE_DIRECTORY"))?.cancel()
            Command.DELETE -> if (route != null) scope.launch { DeleteRouteJob(calleNorManager, route.cloudId, route).run() }
            Command.DELETE_USER -> {
                userManager.listeners.add(AccountDeletionListener(this))
                scope.launch { DeleteUserCoroutine(userManager).run() }
            }
            Command.REPORT_MISSING_CITY -> {
                val city = MissingCity(
                    intent.getStringExtra("REPORT_MISSING_CITY_REQUEST")!!,
                    intent.getStringExtra("REPORT_MISSING_CITY_DESCRIPTION")!!,
                    intent.getStringExtra("REPORT_MISSING_CITY_CONTACT_EMAIL"),
                    intent.getStringExtra("REPORT_MISSING_CITY_APP_VERSION")!!,
                    intent.getStringExtra("REPORT_MISSING_CITY_GEOCODING_PROVIDER")!!,
                    intent.getStringExtra("REPORT_MISSING_CITY_DEVICE_COUNTRY")!!
                )
                cityManager.listeners.add(MissingCityReportListener(this))
                scope.launch { ReportMissingCityJob(cityManager, city).run() }
            }
        }
        return START_NOT_STICKY
    }
}
