package io.belledex.travelboast.mediaeditor

import android.content.Context
import android.opengl.GLES20
import androidx.media3.common.VideoFrameProcessingException
import androidx.media3.common.util.GlProgram
import androidx.media3.common.util.GlUtil
import androidx.media3.common.util.Size
import androidx.media3.effect.BaseGlShaderProgram
import androidx.media3.effect.GlEffect
import androidx.media3.effect.GlShaderProgram
import app.mediaedit.MediaOrientation
import app.mediaedit.NormRect

/**
 * Effect that renders each half of the input through the affine rows in [coefficients]
 * (first three = x row, next three = y row) into an output of [size] * 2 by [size].
 */
class MediaEditBinding(val coefficients: FloatArray, val size: Int) : GlEffect {

    @Throws(VideoFrameProcessingException::class)
    override fun toGlShaderProgram(context: Context, source: Boolean): GlShaderProgram = ShaderEffect(coefficients, size, source)

    /** A frame effect that samples each half of the input through the rows uRowX / uRowY,
     * keeping every sample half a texel inside its half, and writes it into the matching half of
     * the output. */
    class ShaderEffect @Throws(VideoFrameProcessingException::class) constructor(
        fs: FloatArray,
        val height: Int,
        source: Boolean,
    ) : BaseGlShaderProgram(source, 1) {
        val program: GlProgram = try {
            // Each output half samples only its own half of the input. The rows see (local x 0..1,
            // flipped y, 1), and x is halved and clamped before the half's offset is added back.
            GlProgram(
                """
            attribute vec4 aFramePosition;
            varying vec2 vPosition;
            void main() {
                gl_Position = aFramePosition;
                vPosition = aFramePosition.xy * 0.5 + 0.5;
            }
        """,
                """
            precision mediump float;
            uniform sampler2D uTexSampler;
            uniform vec3 uRowX;
            uniform vec3 uRowY;
            uniform float uHalfTexel;
            varying vec2 vPosition;
            void main() {
                float halfStart = vPosition.x < 0.5 ? 0.0 : 0.5;
                vec3 point = vec3((vPosition.x - halfStart) * 2.0, 1.0 - vPosition.y, 1.0);
                float x = clamp(dot(uRowX, point) * 0.5, uHalfTexel, 0.5 - uHalfTexel);
                float y = 1.0 - dot(uRowY, point);
                gl_FragColor = texture2D(uTexSampler, vec2(x + halfStart, y));
            }
        """,
            ).apply {
                setBufferAttribute("aFramePosition", GlUtil.getNormalizedCoordinateBounds(), GlUtil.HOMOGENEOUS_COORDINATE_VECTOR_SIZE)
                // [coefficients] needs at least six entries, or copyOfRange throws.
                setFloatsUniform("uRowX", fs.copyOfRange(0, 3))
                setFloatsUniform("uRowY", fs.copyOfRange(3, 6))
            }
        } catch (e: GlUtil.GlException) {
            // GL failures during compile or setup surface as VideoFrameProcessingException.
            throw VideoFrameProcessingException(e)
        }

        // Half a texel of the input width, so samples never cross into the other half.
        override fun configure(w: Int, ht: Int): Size {
            // Example: an input 2048 wide gives 0.5 / 2048 ≈ 0.000244.
            program.setFloatUniform("uHalfTexel", 0.5f / w)
            // The input width is ignored: a size of 512 always yields 1024x512.
            return Size(height * 2, height)
        }

        @Throws(VideoFrameProcessingException::class)
        override fun drawFrame(pt: Int, w: Long) {
            try {
                program.use()
                program.setSamplerTexIdUniform("uTexSampler", pt, 0)
                program.bindAttributesAndUniforms()
                // Four vertices as a triangle strip cover the frame bounds set at setup.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            } catch (e: GlUtil.GlException) {
                throw VideoFrameProcessingException(e)
            }
        }

        @Throws(VideoFrameProcessingException::class)
        override fun release() {
            // If this step fails, the exception is thrown before the program below is deleted.
            super.release()
            try {
                program.delete()
            } catch (e: GlUtil.GlException) {
                throw VideoFrameProcessingException(e)
            }
        }
    }

    companion object {
        /**
         * Maps a point given relative to [crop] into the full frame, mirrors it when [orientation]
         * is flipped, then applies its quarter turns.
         */
        fun mapPoint(orientation: MediaOrientation, crop: NormRect, x: Double, y: Double): Pair<Double, Double> {
            // Each turn maps (u, v) to (v, 1 - u). With a full-frame crop, the point (0, 0) after
            // one turn becomes (0, 1).
            var u = x * crop.width + crop.x
            var v = y * crop.height + crop.y
            if (orientation.flipped) u = 1.0 - u
            // A zero or negative count applies no turn, and four turns return the point to where
            // it started.
            repeat(orientation.quarterTurns) {
                val turned = v
                v = 1.0 - u
                u = turned
            }
            return Pair(u, v)
        }
    }
}
