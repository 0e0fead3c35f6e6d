/*
 * One function object does two unrelated jobs, chosen by kind. Kind 0 joins source and argument
 * into a percent-encoded key=value pair. Any other kind shows or hides the controller's current
 * track.
 */
package signing

import app.gpx.PlayerController

class QueryPairFormatter(
    private val source: Any,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> {
                val k = source as String
                val v = p1 as String
                AwsSigV4Signer.SigningUtils
                    .percentEncode(k) +
                    "=" +
                    AwsSigV4Signer.SigningUtils.percentEncode(v)
            }

            else -> {
                val d = source as PlayerController
                val to = p1 as Boolean
                val track = d.currentTrack()
                // Nothing happens when no track is current, and the result is Unit either way.
                if (track != null) {
                    d.setTrackVisible(track, to, true)
                }
                Unit
            }
        }
}
