/*
 * Runs one of three actions on a single target, chosen by kind. Kind 0 calls the target as a
 * no-argument function. Kind 1 drives a background job step by step on the current thread and
 * notifies its listener. Any other value hands control to the indicator target.
 */
package app.handlers

import jobs.BackgroundJob

/**
 * Runs a callback, a background job or a dots indicator refresh, depending on [kind].
 */
class MultiRunnable(
    private val target: Any,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (target as Function0<*>).invoke()
            }

            1 -> {
                val job = target as BackgroundJob
                // The listener is read once, under the job's lock, so a listener set later in the
                // run is not notified.
                val listener = synchronized(job) {
                    job.listener
                }
                if (listener != null) {
                    listener.onJobStarted(job)
                }
                // The loop ends when the job stops running or step returns false. Steps run under
                // the shared class-wide lock, so steps started here for different jobs are
                // serialised, while isRunning is checked under the job's own lock.
                while (true) {
                    val running = synchronized(job) {
                        job.isRunning
                    }
                    if (!running) break
                    // Keep stepping while the job reports more work
                    val hasMore = synchronized(BackgroundJob.LOCK) {
                        job.step()
                    }
                    if (!hasMore) break
                }
                if (listener != null) {
                    val running = synchronized(job) {
                        job.isRunning
                    }
                    // onJobFinished fires only if the job is still running after the loop, so a
                    // job stopped during the loop gets onJobStarted but no onJobFinished.
                    if (running) {
                        listener.onJobFinished(job)
                    }
                }
            }

            else -> {
                val indicator = target as com.tbuonomo.viewpagerdotsindicator.a_2
                indicator.d()
            }
        }
    }
}
