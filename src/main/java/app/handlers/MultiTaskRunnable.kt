/*
 * Runs one of five background jobs chosen by kind. Kind 0 is an endless stress loop for the test
 * service that fills and thins its route archive; kind 1 moves a TrackPlayer task on to its next
 * track, replacing the player; kinds 2 and 3 prepare a context or request a view layout; the last
 * hands the target function to AnimationThreadController.
 */
package app.handlers

import android.content.Context
import android.os.Looper
import android.view.View
import app.media.MusicTrackException
import app.media.TrackPlayer
import app.setup.ContextSetup
import app.ui.generateTestTrip
import app.ui.saveTrip
import com.mapbox.maps.threading.AnimationThreadController
import io.belledex.travelboast.TravelBoastTestService
import kotlin.random.Random

class MultiTaskRunnable(
    private val target: Any,
    private val kind: Int
) : Runnable {
    override fun run() { when (kind) {
        0 -> {
            val a = this.target as TravelBoastTestService

            // Fills the route archive up to ten entries, then removes a random number of them,
            // cycling through four generation modes on each round.
            try {
                // The loop ends only through an exception; an interrupt during either sleep throws
                // InterruptedException, which the catch below reports before returning.
                while (true) {
                    val y = TravelBoastTestService.counter.step
                    // The shared counter picks the mode, so step 6 gives z = 2 and each call gets
                    // n of 1 or 2, while z = 3 uses 5 to 9; step is kept on
                    // TravelBoastTestService.counter, not on this runnable.
                    val z = y % 4

                    while (a.routeArchive.count < 10) {
                        when (z) {
                            0 -> saveTrip(a.preferencesStorage, a.application())
                            1 -> generateTestTrip(a.application(), 0, a.tick)
                            2 -> {
                                val app = a.application()
                                val n = Random.nextInt(1, 3)
                                generateTestTrip(app, n, a.tick)
                            }
                            3 -> {
                                val app = a.application()
                                val n = Random.nextInt(5, 10)
                                generateTestTrip(app, n, a.tick)
                            }
                        }
                        // tick grows by one per generated entry and is passed into each
                        // generateTestTrip call.
                        a.tick = a.tick + 1
                    }
                    a.pruneRoutes()
                    Thread.sleep(1000L)

                    // nextInt needs a positive bound, so an empty archive here throws and ends the
                    // loop; with 10 entries the threshold is 0 to 9 and random entries are removed
                    // until the count drops to it.
                    val threshold = Random.nextInt(a.routeArchive.count)
                    var count = a.routeArchive.count

                    while (count > threshold) {
                        val total = a.routeArchive.count
                        if (total >= 1) {
                            val n = Random.nextInt(total)
                            a.routeArchive.removePointAt(n)
                        }
                        count = a.routeArchive.count
                    }
                    a.pruneRoutes()
                    Thread.sleep(1000L)
                    TravelBoastTestService.counter.step = TravelBoastTestService.counter.step + 1
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        1 -> {
            val p = this.target as TrackPlayer.Task
            try {
                if (p.outer.stopped) {
                    return
                }
                p.outer.releaseCurrent()
                p.elapsed += p.outer.interval
                p.outer.player.release()
                p.outer.prepared = false

                // Advance to the next track, wrapping around and counting completed cycles.
                val nextIndex = p.outer.index + 1
                p.outer.index = nextIndex
                if (nextIndex == p.outer.tracks.size) {
                    p.outer.index = 0
                    p.outer.cycles = p.outer.cycles + 1
                }
                val track = p.outer.tracks[p.outer.index]
                // The new player is bound to the current thread's looper; on a thread without one,
                // !! throws and the catch reports it through onError.
                val looper = Looper.myLooper()!!
                p.outer.player = p.outer.factory.create(track, looper, p.outer, p.outer.errorCallback)
                p.outer.player.start()
            } catch (ex: RuntimeException) {
                p.outer.onError(MusicTrackException.wrap(ex, 1000))
            }
        }

        2 -> {
            val ctx = this.target as Context
            ContextSetup.prepare(ctx)
        }

        3 -> {
            val v = this.target as View
            v.requestLayout()
        }

        else -> {
            val r = this.target as () -> Unit
            AnimationThreadController.b(r)
        }
    } }
}
