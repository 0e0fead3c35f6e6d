/*
 * Runs one of three jobs picked by the i code: 0 invalidates a PlayerView, 1 repeatedly asks the
 * network service to fetch a list and then runs checks, and any other code drives a TrackTask
 * through its steps with start and finish callbacks.
 */
package app.ui2

import android.content.Intent
import androidx.media3.ui.PlayerView
import io.belledex.travelboast.TravelBoastNetworkService
import io.belledex.travelboast.TravelBoastTestService
import app.map.SceneBuilder
import app.track.TrackTask

class TaskRunner(private val target:Any,private val i:Int) :Runnable {
    override fun run() {
        when(i) {
            0->{
                val playerView = target as PlayerView
                playerView.invalidate()
            }
            1->{
                val this0 = target as TravelBoastTestService
                // Polls the network service until any step fails
                while (true) {
                    try {
                        val context = this0.applicationContext
                        val command = TravelBoastNetworkService.Command.FETCH_LIST
                        val intent = Intent(context, TravelBoastNetworkService::class.java)
                        // The command travels as its string form under the COMMAND extra.
                        intent.putExtra("COMMAND", command.toString())
                        context.startService(intent)
                        // The sleeps block the running thread, so each pass takes at least six
                        // seconds.
                        Thread.sleep(5000L)
                        this0.runChecks()
                        Thread.sleep(1000L)
                        TravelBoastTestService.Counter.count++
                    } catch (e: Exception) {
                        e.printStackTrace()
                        break
                    }
                }
            }
            else->{
                val holder = target as TrackTask
                val taskImpl: SceneBuilder?
                synchronized(holder) {
                    // sceneBuilder is read once under the holder's lock; a later change is not
                    // seen by this run.
                    taskImpl = holder.sceneBuilder
                }
                if (taskImpl != null) {
                    taskImpl.onStarted(holder)
                }
                while (true) {
                    val running = synchronized(holder) {
                        holder.running
                    }
                    if (!running)
                        break
                    val mutex2 = TrackTask.LOCK
                    // Steps started here are serialized on the shared TrackTask.LOCK.
                    val hasMore = synchronized(mutex2) {
                        holder.step()
                    }
                    if (!hasMore)
                        break
                }
                if (taskImpl != null) {
                    // onFinished fires only while running is still true, meaning step returned
                    // false; if running was false from the start, onStarted still fires but
                    // onFinished does not.
                    val running = synchronized(holder) {
                        holder.running
                    }
                    if (running)
                        taskImpl.onFinished(holder)
                }
            }
        }
    }
}
