/*
 * Keeps one state value that changes only by atomic compare-and-set: c_2.a, then a growing list of
 * registered clauses, then c_2.c, or c_2.b or a Cancelled instance. tryRegister appends a clause
 * with retries. It returns 1 when the clause is stored, 2 in state c_2.c and 3 in state c_2.b or
 * Cancelled. Calling c replaces any state except c_2.b with c_2.c, so later registrations get 2.
 */
package app.coroutines

import co.i
import co.j_2
import co.w2_2
import io.x_2
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import app.coroutines.b_2
import app.coroutines.c_2

class ContinuationState<R : Any> : i, b_2, w2_2 {
    @Volatile
    private var `state$volatile`: Any? = c_2.a

    override fun b(clause: Any?, result: Any?): Boolean {
        // result is ignored; the outcome depends only on registering clause.
        return tryRegister(clause) == 0
    }

    override fun a(segment: x_2<*>?, index: Int) {
    }

    override fun c(cause: Throwable?) {
        while (true) {
            val currentState = stateUpdater.get(this)

            // c leaves state c_2.b as it is.
            if (currentState === c_2.b) return

            do {
                // If another thread changes the state after it was read, the inner loop ends and
                // the outer loop reads it again.
                if (stateUpdater.compareAndSet(this, currentState, c_2.c)) {
                    return
                }
            } while (stateUpdater.get(this) === currentState)
        }
    }

    fun tryRegister(clause: Any?): Int {
        while (true) {
            val state = stateUpdater.get(this)

            // A j_2 state is read again until another thread replaces it.
            if (state is j_2<*>) {
                continue
            }

            if (state == c_2.b || state is Cancelled) {
                return 3
            }

            if (state == c_2.c) {
                return 2
            }

            if (state == c_2.a) {
                // The first clause becomes a one-element list.
                val node = listOf(clause)

                while (true) {
                    if (stateUpdater.compareAndSet(this, state, node)) {
                        return 1
                    }

                    if (stateUpdater.get(this) === state) {
                        continue
                    } else {
                        break
                    }
                }
                continue
            }

            if (state is List<*>) {
                // state + clause builds a new list, so [x] with clause y gives a separate [x, y].
                // The compare-and-set then swaps list objects and never mutates the one other
                // threads may be reading.
                val newList = state + clause

                while (true) {
                    if (ContinuationState.Companion.stateUpdater.compareAndSet(this, state, newList)) {
                        return 1
                    }

                    if (stateUpdater.get(this) === state) {
                        continue
                    } else {
                        break
                    }
                }
                continue
            }

            throw IllegalStateException(("Unexpected state: " + state).toString())
        }
    }

    inner class Cancelled

    companion object {
        /**
         * The name string must match the volatile backing field exactly, or newUpdater throws.
         */
        private val stateUpdater: AtomicReferenceFieldUpdater<ContinuationState<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(
                ContinuationState::class.java,
                Any::class.java,
                "state\$volatile"
            ) as AtomicReferenceFieldUpdater<ContinuationState<*>, Any?>
    }
}
