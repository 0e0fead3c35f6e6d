/*
 * Turns a media path into a GL texture plus a pixel region for display. Video paths go through a
 * cached player that is rebuilt only when the path changes, and that player's frame is read at the
 * requested time. Other paths load an image file through a chain of fallbacks. Both sources pass
 * through createScaledTexture, which caps dimensions at the GL maximum texture size. getFrame then
 * maps an optional fractional crop into pixels and trims it to the requested aspect ratio.
 */
package app.map

import android.opengl.GLES20
import android.util.Log
import androidx.datastore.preferences.protobuf.k1_2
import backend.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.utils.BufferUtils
import app.holder.ViewBindings
import filesystem.Files
import geometry.CropRect
import geometry.Size
import media.AssetContext
import media.ModelFactory
import playback.ErrorPlayer
import app.media2.TextBitmapRenderer
import playback.VideoPlayer
import regions.MediaFrame
import java.io.File
import kotlin.math.max

class MediaTextureLoader(val mediaService: AssetContext) {

    /**
     * Cached player built for lastPath; getPlayer releases and replaces it when path differs.
     */
    var player: AssetContext.Player? = null
    var path = ""
    var lastPath: String = ""
    /**
     * Duration reported by the current player, or 0.0 when no player could be made.
     */
    var duration = 0.0

    fun getPlayer(): AssetContext.Player? {
        // The player is rebuilt when none exists or path changed since the last build. With an
        // empty path or a missing file the result stays null, so every later call repeats the
        // lookup.
        if (player == null || lastPath.compareTo(path) != 0) {
            player?.release()
            val p = path
            // The path is resolved against the fontFamily directory of the media service, so the
            // service must be a TextBitmapRenderer or this cast throws ClassCastException.
            val filePath = File((mediaService as TextBitmapRenderer).fontFamily, p).path
            val newPlayer = if (p.isNotEmpty()) {
                if (filePath.isNotEmpty() && File(filePath).exists()) {
                    try {
                        val filename = File(p).name
                        // Only files named like video_alpha_*.mp4 are opened with the alpha flag
                        // set.
                        val withAlpha = (filename.startsWith("video_alpha_") && filename.endsWith(".mp4"))
                        VideoPlayer(filePath, withAlpha)
                    } catch (e: VideoPlayer.NoVideoTrackException) {
                        Log.w("AndroidMediaService", "No video track in: $p", e)
                        // A file without a video track still yields a player, one carrying the
                        // error text, so callers get a non-null result.
                        ErrorPlayer("VideoTrackNotFound:\n" + e.message)
                    }
                } else null
            } else null
            player = newPlayer
            lastPath = path
            duration = newPlayer?.duration() ?: 0.0
        }
        return player
    }

    fun isVideoPath(): Boolean {
        val prefix = AppConstants.FILE_PREFIX
        // Either the whole path or just its file name may carry the prefix.
        return path.startsWith(prefix) || File(path).name.startsWith(prefix)
    }

    fun getFrame(time: Double, crop: CropRect?, size: Size?): MediaFrame? {
        val tex = if (isVideoPath()) {
            // A missing player or an unreadable frame makes the whole result null.
            val player = getPlayer() ?: return null
            val frame = ModelFactory.FrameData()
            player.readFrame(time, frame)
            val pm = frame.pixmap() ?: return null
            createScaledTexture(pm)
        } else {
            val filePath = File((mediaService as TextBitmapRenderer).fontFamily, path).path
            // Lookup order is the absolute file under the fontFamily directory, then internal
            // images/<path>, then the bundled not-found image.
            var fh = FileHandle(null, filePath, Files.FileType.Absolute)
            if (!fh.exists()) fh = ViewBindings.files.internal("images/$path")
            if (!fh.exists()) fh = FileHandle(ViewBindings.files.assets, "images/image_not_found.png", Files.FileType.Internal)
            createScaledTexture(Pixmap(fh))
        } ?: return null
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)

        // Crop values are fractions of the texture size: for an 800x600 texture, crop (0.25, 0,
        // 0.5, 1) becomes x 200, y 0, width 400, height 600.
        val rc = if (crop == null) {
            CropRect(0.0, 0.0, tex.width.toDouble(), tex.height.toDouble())
        } else {
            CropRect(
                crop.x * tex.width, crop.y * tex.height,
                crop.width * tex.width, crop.height * tex.height
            )
        }

        // Shrink the region to the requested aspect ratio, keeping it centered.
        size?.let {
            val imW = rc.width
            val imH = rc.height
            val scaleW = imW / size.width
            val scaleH = imH / size.height
            var rw = imW
            var rh = imH

            // Example: a 400x300 region with size 1x1 gives scaleW 400 and scaleH 300, so the
            // width shrinks to 300 and x moves right by 50. Equal scales leave the region
            // unchanged.
            if (scaleH < scaleW) {
                rw = imH / size.height * size.width
            } else if (scaleW < scaleH) {
                rh = imW / size.width * size.height
            }

            rc.x += (imW - rw) / 2
            rc.y += (imH - rh) / 2

            rc.width = rw
            rc.height = rh
        }

        // Coordinates are truncated toward zero when converted to Int.
        return MediaFrame(tex, rc.x.toInt(), rc.y.toInt(), rc.width.toInt(), rc.height.toInt())
    }

    companion object {
        /**
         * Zero means not yet queried. It is filled from GL on the first call and shared by all
         * instances.
         */
        var maxTextureSize = 0

        // Downscales pixmaps that exceed the GL maximum texture size before uploading.
        fun createScaledTexture(pm: Pixmap): Texture {
            val internal = pm.pixmap
            if (maxTextureSize == 0) {
                // Querying GL_MAX_TEXTURE_SIZE needs a current GL context, so the first call must
                // run on the GL thread.
                val textureSize = BufferUtils.newIntBuffer(16)
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, textureSize)
                maxTextureSize = textureSize.get()
            }
            val maxSize = maxTextureSize
            val imW = internal.width.toDouble()
            val imH = internal.height.toDouble()
            return if (imW > maxSize || imH > maxSize) {
                val rect = if (imW < maxSize && imH < maxSize) {
                    Size(imW, imH)
                } else {
                    // Example: an 8192x4096 image with a 4096 limit gives k 0.5 and a 4096x2048
                    // copy.
                    val k = maxSize.toDouble() / max(imW, imH)
                    Size(imW * k, imH * k)
                }
                val scaledPixmap = Pixmap(rect.width.toInt(), rect.height.toInt(), pm.format)
                val sPix = scaledPixmap.pixmap
                val oldW = internal.width
                val oldH = internal.height
                val newW = sPix.width
                val newH = sPix.height
                sPix.drawPixmap(internal, 0, 0, oldW, oldH, 0, 0, newW, newH)
                // The source pixmap is disposed once copied, so callers must not use pm after a
                // downscale.
                pm.dispose()
                k1_2.b(scaledPixmap)
            } else {
                k1_2.b(pm)
            }
        }
    }
}
