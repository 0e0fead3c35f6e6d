/*
 * Holds two Runnables for Mapbox work. MapTask renders a map snapshot for one crop rectangle into
 * a SnapshotSlot. It signals the slot at once when the provider is cancelled or the session style
 * is not Mapbox. Otherwise it reuses or rebuilds the snapshotter cached on the CropEffectProvider,
 * centres the camera on the crop and starts the snapshot with the slot passed through
 * com.google.gson.internal.i. GeoJsonSourceDataTask pushes GeoJSON data into a style source; on
 * failure it logs a warning and posts qh.a_2 to the source's handler.
 */
package app.media2

import android.os.Handler
import android.os.Trace
import androidx.activity.n0_2
import app.geometry.CropRect
import app.geometry.ImageSize
import app.map.MapProvider
import app.map.MapStyle
import app.track.SnapshotSlot
import app.track.WorldSize
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.common.MapboxOptions
import com.mapbox.common.MapboxTracing
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.GeoJSONSourceData
import com.mapbox.maps.MapSnapshotOptions
import com.mapbox.maps.MapboxLogger
import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.Size
import com.mapbox.maps.SnapshotOverlayOptions
import com.mapbox.maps.Snapshotter
import io.belledex.travelboast.VideoPreviewActivity
import java.util.Date
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.max

class MapTask(private val b: CropEffectProvider,
              s: String,
              private val c: CropRect,
              private val d: ImageSize,
              private val e: SnapshotSlot) : Runnable {
    override fun run() {
        // Cancelled jobs report a 0x0 result with no bitmap. Setting done under the lock before
        // notifyAll lets the waiter see these fields.
        if (b.cancelled) {
            e.width = 0
            e.height = 0
            e.bitmap = null
            // Wake the thread waiting on the slot
            synchronized(e.lock) {
                e.done = true
                (e.lock as Object).notifyAll()
            }
            return
        }

        val mapStyle = MapStyle.find(VideoPreviewActivity.Session.mapStyle)
        // Non-Mapbox styles get no map image; the slot reports the requested size truncated to Int
        // and a null bitmap.
        if (mapStyle.type != MapProvider.MAPBOX) {
            val w = d.width.toInt()
            val h = d.height.toInt()
            e.width = w
            e.height = h
            e.bitmap = null
            synchronized(e.lock) {
                e.done = true
                (e.lock as Object).notifyAll()
            }
            return
        }

        var snapshotter = b.snapshotter
        val language = b.lazyOutputFile.value.prefs.getString("USER_PREFERRED_MAP_LANGUAGE", null)
        val styleUri = n0_2.g(VideoPreviewActivity.Session.mapStyle, language)

        val mapState = b.mapState
        // The cached snapshotter is kept only while the output size (within 0.00001), the resolved
        // style URI and the language all match what is stored on the provider in mapState, mediaId
        // and mediaPath.
        if (snapshotter == null || mapState == null ||
            !(abs(d.width - mapState.width) < 0.00001) ||
            !(abs(d.height - mapState.height) < 0.00001) ||
            styleUri != b.mediaId ||
            language != b.mediaPath) {
            snapshotter?.destroy()

            // The token is set before the Snapshotter is created. The snapshot is built at twice
            // the requested size with pixel ratio 2, so a 400x300 request gives an 800x600 Size.
            MapboxOptions.setAccessToken(b.title)
            val options = MapSnapshotOptions.Builder()
                .size(Size(d.width.toFloat() * 2f, d.height.toFloat() * 2f))
                .pixelRatio(2f)
                .build()
            snapshotter = Snapshotter(b.activity, options,SnapshotOverlayOptions(false,false))
            val loadListener = StyleLoadListener(language, b)
            snapshotter.setStyleListener(loadListener)
            snapshotter.setStyleUri(styleUri)
            // Storing size, style URI and language on the provider is what lets the next run reuse
            // this snapshotter.
            b.mapState = d
            b.mediaId = styleUri
            b.mediaPath = language
            b.snapshotter = snapshotter
        }

        // The crop's centre is mapped through jo.a_2.i for x and jo.a_2.j for y, then used as the
        // camera's longitude and latitude.
        val x = (c.x + c.width / 2.0)
        val y = (c.y + c.height / 2.0)
        val mercatorY = jo.a_2.j(y)
        val longitude = jo.a_2.i(x)
        // Zoom is log2 of the world size over the crop's larger side, so a crop a quarter of the
        // world wide gives zoom 2. toInt truncates, so 2.123456 is set as 2.1234.
        val zoomLevel = ln(WorldSize.WORLD_SIZE / max(c.width, c.height)) / ln(2.0)
        val center = Point.fromLngLat(longitude, mercatorY)

        // Zoom truncated to four decimals
        val cameraOptions = CameraOptions.Builder()
            .center(center)
            .zoom((zoomLevel * 10000).toInt() * 0.0001)
            .build()

        snapshotter.setCamera(cameraOptions)

        // Start comes last so the camera above applies to this snapshot; run itself does not
        // signal the slot on this path.
        snapshotter.start(null, com.google.gson.internal.i(e))
    }
}

class GeoJsonSourceDataTask(
    private val style: MapboxStyleManager,
    private val source: qh.b_2,
    private val dataId: String,
    private val data: GeoJSONSourceData
) : Runnable {
    override fun run() {
        // The flag is read once so beginSection and endSection stay paired even if it changes
        // during the call.
        val platformTracingEnabled = MapboxTracing.platformTracingEnabled
        if (platformTracingEnabled) {
            Trace.beginSection("mbx: GeoJSONSource#setSourceData")
        }
        var expected: Expected<String, None>? = null
        var error: Throwable? = null
        // A returned error and a thrown Throwable are both captured so either reaches the same
        // reporting path.
        try {
            expected = style.setStyleGeoJSONSourceData(source.a, dataId, data)
        } catch (t: Throwable) {
            error = t
        } finally {
            if (platformTracingEnabled) {
                Trace.endSection()
            }
        }
        // && binds tighter than ||, so this is true for an error result or any caught throwable.
        // The message prefers the Expected error over the exception's message.
        if (expected != null && expected.isError || error != null) {
            val json = xp.c_2()
            json.x(dataId, "dataId")
            val message = expected?.error ?: error?.message
            json.x("setStyleGeoJSONSourceData error: $message", "message")
            val jsonString = json.toString()
            val date = Date()
            // After the warning, the JSON text, source and a timestamp go to qh.a_2, posted on the
            // handler held in source.h.
            MapboxLogger.logW("GeoJsonSource", "set GeoJSON data error: $jsonString")
            (source.h.value as Handler).post(qh.a_2(style, jsonString, source, date))
        }
    }
}
