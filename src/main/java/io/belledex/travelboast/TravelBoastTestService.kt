package io.belledex.travelboast

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import app.ui.generateTestTrip
import kotlin.random.Random
import util.RouteSaver

/**
 * The admin's test service (DebugActivity): a start action runs its test on a thread of its own
 * until STOP; DebugActivity binds it to show whether a test runs and its rounds (Stats).
 */
class TravelBoastTestService : Service() {
    enum class Action { NO_OP, START_DOWNLOADING, START_GEOCODING, START_RANDOM_CREATION, STOP }

    inner class LocalBinder : Binder() {
        val service: TravelBoastTestService get() = this@TravelBoastTestService
    }

    /** The counter of rounds done, and the mean and median that the downloading test's checks give. */
    object Stats {
        @Volatile var counter = 0
        @Volatile var mean = 0.0
        @Volatile var median = 0.0
    }

    private var test: Thread? = null
    /** Numbers the generated trips' names. */
    var tick = 0
    val isRunning: Boolean get() = test?.isAlive == true
    val routeArchive: RouteArchive get() = application().routeArchive
    val preferencesStorage by lazy { PreferencesStorage(this) }

    fun application() = application as TravelBoastApplication

    override fun onBind(intent: Intent?): IBinder = LocalBinder()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.getStringExtra(ACTION)?.let { Action.valueOf(it) } ?: Action.NO_OP) {
            Action.START_RANDOM_CREATION -> start(::createRandomRoutes)
            // The downloading test asks TravelBoastNetworkService for the cloud route list
            // (FETCH_LIST) and checks it (runChecks), and the geocoding test's loop is not in the
            // project: both wait for the cloud routes.
            Action.START_DOWNLOADING, Action.START_GEOCODING, Action.NO_OP -> Unit
            Action.STOP -> stop()
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        stop()
        super.onDestroy()
    }

    /** Runs one test at a time, from round 0. */
    private fun start(loop: () -> Unit) {
        stop()
        Stats.counter = 0
        test = Thread(loop, "TravelBoastTestService").apply { start() }
    }

    /** The test's sleep or next step ends on the interrupt. */
    private fun stop() {
        test?.interrupt()
        test?.join()
        test = null
    }

    /**
     * Fills the route archive up to ten entries, then removes a random number of them, cycling
     * through four generation modes on each round (MultiTaskRunnable's kind 0).
     */
    private fun createRandomRoutes() {
        try {
            // Only an exception, such as the interrupt of a sleep, ends it.
            while (true) {
                // The mode comes from the round counter, so round 5 uses mode 1 and round 6 mode 2.
                val mode = Stats.counter % 4
                while (routeArchive.count < 10) {
                    if (Thread.interrupted()) throw InterruptedException()
                    when (mode) {
                        0 -> RouteSaver.saveCurrentRoute(preferencesStorage, application())
                        1 -> application().generateTestTrip(0, tick)
                        // The upper bound is exclusive: mode 2 gives 1 or 2 photos, mode 3 five to nine.
                        2 -> application().generateTestTrip(Random.nextInt(1, 3), tick)
                        3 -> application().generateTestTrip(Random.nextInt(5, 10), tick)
                    }
                    tick++
                }
                Thread.sleep(1000L)
                // Draws a target size below the current count: with 10 entries, 0 to 9 remain.
                val threshold = Random.nextInt(routeArchive.count)
                while (routeArchive.count > threshold) {
                    routeArchive.removePoint(Random.nextInt(routeArchive.count))
                }
                Thread.sleep(1000L)
                Stats.counter++
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    companion object {
        private const val ACTION = "ACTION"

        fun createIntent(context: Context, action: Action): Intent =
            Intent(context, TravelBoastTestService::class.java).putExtra(ACTION, action.name)
    }
}
