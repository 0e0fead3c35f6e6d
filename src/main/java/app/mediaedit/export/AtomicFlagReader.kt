/*
 * Wraps an AtomicBoolean as a function returning its current value.
 */
package app.mediaedit.export

import java.util.concurrent.atomic.AtomicBoolean

class AtomicFlagReader(private val flag: AtomicBoolean) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return flag.get()
    }
}
