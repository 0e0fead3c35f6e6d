/*
 * Reads the shared AtomicBoolean's current value afresh on every call.
 */
package app.mediaedit

import java.util.concurrent.atomic.AtomicBoolean

class AtomicBooleanGetter(private val flag: AtomicBoolean) : () -> Boolean {
   override operator fun invoke(): Boolean {
      return flag.get()
   }
}
