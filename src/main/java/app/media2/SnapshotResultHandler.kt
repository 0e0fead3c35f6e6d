package app.media2

import android.graphics.Bitmap
import android.os.Trace
import com.mapbox.maps.SnapshotResultCallback
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * Serves both as a map snapshot callback (holding a result holder and a lock)
 * and as a traced factory (holding a trace section name and a component).
 */
class SnapshotResultHandler(
    val value: Serializable,
    val target: Any
) : SnapshotResultCallback, af.f_2 {

    /**
     * Factory role: value must be a String and target an af.b_2, or the casts throw. endSection
     * runs even if the call throws.
     */
    override fun a(container: af.d0_2): Any? {
        val sectionName = value as String
        val component = target as af.b_2
        try {
            Trace.beginSection(sectionName)
            return component.f.a(container)
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Callback role: value is the bitmap holder and target is the lock. A null bitmap leaves the
     * holder unchanged, but waiters are always woken.
     */
    override fun onSnapshotResult(bitmap: Bitmap?, errorMessage: String?) {
        @Suppress("UNCHECKED_CAST")
        val resultHolder = value as Ref.ObjectRef<Bitmap?>
        val lock = target
        if (bitmap != null) {
            resultHolder.element = bitmap
        }
        synchronized(lock) {
            (lock as java.lang.Object).notifyAll()
        }
    }
}
