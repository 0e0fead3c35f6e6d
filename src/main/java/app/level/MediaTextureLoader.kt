/*
 * Produces texture regions for a media path, either from a video frame or from an image file, and
 * shrinks bitmaps that exceed the GPU's maximum texture size. Callers set path and then call
 * createRegion. isVideoPath chooses the branch, and the video branch reuses the renderer that
 * loadSource caches until path changes. The image branch tries the media directory, then
 * 'images/', then a placeholder image. The finished region is cropped around its centre to match
 * an optional viewport's aspect ratio.
 */
package app.level

import android.opengl.GLES20
import android.util.Log
import app.geometry.Bounds
import app.geometry.Vec2
import app.graphics.TextureFactory
import app.media.AndroidMediaService
import app.media.TextRenderer
import app.media.VideoRenderer
import bitmaps.ImageRenderer
import bitmaps.RenderEngine
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.utils.BufferUtils
import java.io.File

internal class MediaTextureLoader(val mediaService: RenderEngine) {
    companion object {
        /**
         * Zero means not yet queried. The GL limit is read on first use, which needs a current GL
         * context on the calling thread.
         */
        var maxTextureSize: Int = 0

        fun toScaledTexture(textureData: Pixmap): com.badlogic.gdx.graphics.Texture {
            val data = textureData.a
            if (maxTextureSize == 0) {
                val hwbuffer = BufferUtils.g(16)
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, hwbuffer)
                maxTextureSize = hwbuffer.get()
            }
            val max = maxTextureSize
            // When data.b and data.c are both within the limit, the Pixmap is passed on unscaled.
            if (data.b <= max && data.c <= max) return TextureFactory.createTexture(textureData)

            val frameSize = Vec2(data.b.toDouble(), data.c.toDouble())
            val limit = max.toDouble()
            val size = if (frameSize.x < limit && frameSize.y < limit) frameSize
            else {
                // A uniform scale makes the larger side equal the limit: with a limit of 4096, an
                // 8192x2048 frame gives scale 0.5 and a 4096x1024 target.
                val scale = limit / Math.max(frameSize.x, frameSize.y)
                Vec2(frameSize.x * scale, frameSize.y * scale)
            }

            val texture = Pixmap(size.x.toInt(), size.y.toInt(), textureData.d())
            // The source is drawn stretched into the smaller Pixmap, and only that copy becomes
            // the texture.
            texture.a.drawPixmap(data, 0, 0, data.b, data.c, 0, 0, texture.a.b, texture.a.c)
            textureData.a()
            return TextureFactory.createTexture(texture)
        }
    }

    var path: String = ""
    /**
     * cachedSource, cachedPath and cachedDuration together remember the renderer built for the
     * last path.
     */
    var cachedSource: RenderEngine.LayerRenderer? = null
    var cachedPath: String = ""
    var cachedDuration: Double = 0.0

    fun loadSource(): RenderEngine.LayerRenderer? {
        // Rebuilds only when nothing is cached or path has changed, and releases the old renderer
        // first.
        if (cachedSource == null || cachedPath != path) {
            cachedSource?.release()
            val service = mediaService as AndroidMediaService
            cachedSource = if (path.isNotEmpty()) {
                val filePath = File(service.mediaDirectory, path).path
                // An empty path or missing file leaves the cache null, so the next call tries
                // again.
                if (filePath.isNotEmpty() && File(filePath).exists()) {
                    try {
                        val name = File(path).name
                        // "video_alpha_*.mp4" files carry an alpha channel
                        val hasAlpha = name.startsWith("video_alpha_") && name.endsWith(".mp4")
                        VideoRenderer(filePath, hasAlpha)
                    } catch (e: VideoRenderer.VideoTrackNotFoundException) {
                        Log.w("AndroidMediaService", "No video track in: " + path, e)
                        TextRenderer("VideoTrackNotFound:\n" + e.message)
                    }
                } else null
            } else null
            cachedPath = path
            // Falls back to 0.0 when no renderer was built.
            cachedDuration = cachedSource?.duration() ?: 0.0
        }
        return cachedSource
    }

    fun isVideoPath(): Boolean {
        // Checks both the whole path and its final file name against the prefix, so prefixed files
        // in subfolders count too.
        return path.startsWith(MediaPaths.FILE_PREFIX) ||
                File(path).name.startsWith(MediaPaths.FILE_PREFIX)
    }

    fun createRegion(time: Double, normalized: Bounds?, viewport: Vec2?): j7.c0_2? {
        val texture = if (isVideoPath()) {
            val renderer = loadSource()
            if (renderer != null) {
                // The frame comes back through the callback via awaitTexture; a null result makes
                // createRegion return null.
                val listener = ImageRenderer.ResultCallback()
                renderer.renderFrame(time, listener)
                listener.awaitTexture()?.let { toScaledTexture(it) }
            } else null
        } else {
            val filePath = File((mediaService as AndroidMediaService).mediaDirectory, path).path
            var fileHandle: i7.a_2 = g7.c_2(null, filePath, c7.c_2.a_2.Absolute)
            // Be more forgiven. Check 'images' folder.
            if (!fileHandle.b())
                fileHandle = a8.w_2.e.b("images/$path")
            if (!fileHandle.b()) {
                // The bundled placeholder is the last resort, so the image branch never yields
                // null.
                fileHandle = g7.c_2(a8.w_2.e.c, "images/image_not_found.png", c7.c_2.a_2.Internal)
            }
            toScaledTexture(Pixmap(fileHandle))
        } ?: return null
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
        // Without normalized bounds the whole texture is used. Otherwise each field is a fraction
        // scaled by texture.w() or texture.D(), e.g. x = 0.25 with w() = 1024 gives 256.
        val region = if (normalized == null) Bounds(0.0, 0.0,
                texture.w().toDouble(), texture.D().toDouble())
        else Bounds(
                x = texture.w() * normalized.x, y = texture.D() * normalized.y,
                width = texture.w() * normalized.width, height = texture.D() * normalized.height)
        if (viewport != null) {
            val wR = region.width / viewport.x
            val hR = region.height / viewport.y
            val w: Double
            val h: Double
            // The side with the larger ratio is trimmed: a 1000x500 region in a 16x9 viewport
            // gives wR 62.5 and hR 55.6, so h stays 500 and w becomes 500 / 9 * 16 ≈ 888.9.
            if (hR < wR) {
                w = region.height / viewport.y * viewport.x
                h = region.height
            } else if (wR < hR) {
                w = region.width
                h = region.width / viewport.x * viewport.y
            }
            else {
                w = region.width
                h = region.height
            }
            // The trimmed space is split equally so the crop stays centred; in the example x moves
            // by (1000 - 888.9) / 2 ≈ 55.6.
            region.x += (region.width - w) / 2
            region.y += (region.height - h) / 2
            region.width = w
            region.height = h
        }
        // Fractional bounds are truncated toward zero here.
        return j7.c0_2(texture, region.x.toInt(), region.y.toInt(), region.width.toInt(), region.height.toInt())
    }
}
