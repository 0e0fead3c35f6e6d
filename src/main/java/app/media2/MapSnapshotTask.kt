/*
 * Takes one map snapshot for the given camera and keeps a single Snapshotter cached in
 * MapSnapshots between runs. The cached instance is reused while the size, style URI and language
 * it was built for still match. Otherwise it is destroyed and replaced, and the cache fields are
 * updated. The bitmap arrives asynchronously through SnapshotResultHandler, which stores it in
 * resultHolder and calls notifyAll on lock.
 */
package app.media2

import android.graphics.Bitmap
import androidx.activity.n0_2
import app.geometry.DoubleSize
import app.hinge.LocaleUtils
import com.mapbox.common.MapboxOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapSnapshotOptions
import com.mapbox.maps.Size
import com.mapbox.maps.SnapshotOverlayOptions
import com.mapbox.maps.Snapshotter
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class MapSnapshotTask(
    val zoom: Double,
    val camera: CameraOptions?,
    val resultHolder: Ref.ObjectRef<Bitmap?>,
    val lock: Any
) : Runnable {

    override fun run() {
        // The snapshot is square, and both sides are set to the zoom value.
        val size = DoubleSize(zoom, zoom)

        var snapshotter = MapSnapshots.snapshotter
        val preferredLanguage = MapSnapshots.preferences.value
            .sharedPreferences
            .getString("USER_PREFERRED_MAP_LANGUAGE", null)
        val styleUri = n0_2.g(
            LocaleUtils.selectByNightMode(
                MapSnapshots.context!!,
                "STREETS",
                "NAVIGATION"
            ),
            preferredLanguage
        )
        val previousSize = MapSnapshots.snapshotSize

        // Reuse the cached snapshotter unless size, style or language changed
        if (snapshotter == null ||
            previousSize == null ||
            !(abs(size.width - previousSize.width) < 1.0E-5) ||
            !(abs(size.height - previousSize.height) < 1.0E-5) ||
            styleUri != MapSnapshots.styleUri ||
            preferredLanguage != MapSnapshots.language
        ) {
            snapshotter?.destroy()
            MapboxOptions.setAccessToken(MapSnapshots.accessToken)
            val appContext = MapSnapshots.context!!
            snapshotter = Snapshotter(
                appContext,
                MapSnapshotOptions.Builder()
                    .size(Size(size.width.toFloat(), size.height.toFloat()))
                    .pixelRatio(1.0f)
                    .build(),
                SnapshotOverlayOptions(false, false)
            ).apply {
                setStyleListener(LocaleStyleListener(preferredLanguage))
                setStyleUri(styleUri)
            }

            // These four fields are written together so that the next run compares against the
            // instance just built.
            MapSnapshots.snapshotSize = size
            MapSnapshots.styleUri = styleUri
            MapSnapshots.language = preferredLanguage
            MapSnapshots.snapshotter = snapshotter
        }

        // camera must not be null here, or the run throws.
        snapshotter.setCamera(camera!!)
        snapshotter.start(
            null,
            SnapshotResultHandler(resultHolder, lock)
        )
    }
}
