/*
 * Single-argument function whose work is chosen by kind: kind 0 stores a chosen option on a dialog
 * and closes it, kind 1 renders a route to PNG bytes, and any other kind updates a media editor's
 * play/pause button. Kind 0 and the last branch return Unit, while kind 1 returns a ByteArray, so
 * callers must know which kind they built.
 */
package app.callbacks

import android.content.Context
import android.graphics.Bitmap
import app.graphics.ColorConversions
import app.render.MapStyle
import chart.Route
import app.routeimage.RouteImageRenderer
import app.sampling.SamplingConfig
import app.sampling.SamplingMode
import io.belledex.travelboast.InPlaceOptionsDialogFragment
import io.belledex.travelboast.R
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import java.io.ByteArrayOutputStream

class DispatchingFunction(
    val target: Any,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        return when (kind) {
            0 -> {
                val dialog = target as InPlaceOptionsDialogFragment
                val selectedOption = result as Int
                dialog.selectedOption = selectedOption
                dialog.dismiss()
                Unit
            }
            1 -> {
                val context = target as Context
                val route = result as Route
                // These are written to shared fields on RouteImageRenderer before rendering, so
                // they stay set for any later render that reads them.
                RouteImageRenderer.context = context
                RouteImageRenderer.languageTag = LanguageTags.current()
                // Long routes only keep their start and end points.
                val routeCard = if (route.points.size < 100) {
                    // For example, a route of 99 points keeps and draws all points, while one of
                    // 100 or more draws only its start and end.
                    SamplingConfig(true, SamplingMode.ALL)
                } else {
                    SamplingConfig(false, SamplingMode.START_END)
                }
                val routeCardArgb  = ColorConversions.toArgb(MapStyle.pathColor)
                val drawMode = when (routeCard.mode) {
                    SamplingMode.ALL -> RouteImageRenderer.DrawMode.DRAW_ALL
                    SamplingMode.START_END -> RouteImageRenderer.DrawMode.DRAW_START_END
                }
                val renderOptions = RouteImageRenderer.RenderOptions(
                    512,
                    routeCard.keepAll,
                    routeCardArgb,
                    drawMode,
                )
                val bitmap = RouteImageRenderer.Renderer.render(route, renderOptions)
                // use closes the stream after the block, and the byte array is the value of this
                // branch; PNG is lossless, so the quality of 90 does not change the pixels.
                ByteArrayOutputStream().use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)
                    out.toByteArray()
                }
            }
            else -> {
                val isPlaying = result as Boolean
                val activity = target as MediaEditActivity
                // Playing shows the pause icon and label, stopped shows play, so the button offers
                // the opposite action.
                val contentDescriptionRes = if (isPlaying) {
                    R.drawable.ic_media_editor_pause
                } else {
                    R.drawable.ic_media_editor_play
                }
                activity.binding.flipButton.setImageResource(
                    contentDescriptionRes,
                )
                activity.binding.flipButton.contentDescription = activity.getString(
                    if (isPlaying) {
                        R.string.media_editor_pause
                    } else {
                        R.string.media_editor_play
                    },
                )
                activity.onPlaybackStateChanged()
                Unit
            }
        }
    }
}
