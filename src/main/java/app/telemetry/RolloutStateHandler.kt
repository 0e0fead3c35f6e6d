/*
 * Converts each assignment of a rollouts state update into a b_2 record, then updates the rollout
 * controller while holding the lock on its f, and finally logs at debug level.
 */
package app.telemetry

import android.util.Log
import hf.b_2
import hf.k_2
import hf.m_2
import hf.o_2
import lg.c_2
import lg.e_2

/**
 * Hands the rollout assignments of a rollouts state update to [rolloutController] and
 * schedules persisting them when they changed.
 */
class RolloutStateHandler(val rolloutController: o_2) : e_2 {

    override fun a(rolloutsState: c_2) {
        val assignments: List<k_2> = rolloutsState.a.map { assignment ->
            val rolloutId = assignment.c()
            val variantId = assignment.a()
            var parameterKey = assignment.b()
            val parameterValue = assignment.e()
            val templateVersion = assignment.d()
            // Keys longer than 256 characters are cut, so a 300-character key keeps only its first
            // 256, while shorter keys pass unchanged.
            if (parameterKey.length > 256) {
                parameterKey = parameterKey.substring(0, 256)
            }
            b_2(rolloutId, variantId, parameterKey, parameterValue, templateVersion)
        }

        // Locking on f keeps the b check and the following a read together, so no other thread
        // that locks the same object can run between them.
        synchronized(rolloutController.f) {
            if (rolloutController.f.b(assignments)) {
                val activeRolloutsToPersist = rolloutController.f.a()
                rolloutController.b.a(m_2(rolloutController, activeRolloutsToPersist))
            }
        }

        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Updated Crashlytics Rollout State", null)
        }
    }
}
