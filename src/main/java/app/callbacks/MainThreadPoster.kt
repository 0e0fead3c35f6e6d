/*
 * Queues the given Runnable on the main looper and returns without waiting.
 */
package app.callbacks

class MainThreadPoster : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any {
        val r = p1 as Runnable
        android.os.Handler(android.os.Looper.getMainLooper()).post(r)
        return kotlin.Unit
    }
}
