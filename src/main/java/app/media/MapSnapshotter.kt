package app.media

import android.app.Activity
import app.maps.Marker

/**
 * The options of the map snapshots under the preview (its activity, the access token, the style
 * and cache paths) and the snapshotter working for them; the fragment cancels it when its view
 * goes.
 */
class MapSnapshotter : Marker {
    /** A running snapshot session. */
    interface Session {
        fun destroy()
    }

    @JvmField var fragment: Activity? = null
    @JvmField var status: String? = null
    @JvmField var cancelled = false
    @JvmField var snapshotter: Session? = null
    @JvmField var callback: Any? = null
    @JvmField var stylePath: String? = null
    @JvmField var cachePath: String? = null
}
