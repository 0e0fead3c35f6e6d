/*
 * Callback for the map activity chosen by kind. Kind 0 takes a download status and reloads the map
 * layers only when it is DOWNLOADED. Any other kind takes a hint TextView and positions it with a
 * -10 dp offset converted to pixels.
 */
package app.callbacks

class StatusOrHintCallback(val activity: io.belledex.travelboast.MapActivity, kind: Int): Function1<Any?, Any?> {

    private val kind = kind
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val status = p1 as io.belledex.travelboast.AssetsManager.DownloadStatus
                io.belledex.travelboast.MapActivity.MAP_KEYS
                when (status) {
                    io.belledex.travelboast.AssetsManager.DownloadStatus.DOWNLOADED -> activity.getMapLayers().reloadLayers()
                    else -> {}
                }
                return kotlin.Unit
            }
            else -> {
                val view = p1 as android.widget.TextView
                MapLayoutHelper.positionHintView(activity, view, MapLayoutHelper.dpToPx(-10, activity))
                return kotlin.Unit
            }
        }
    }
}
