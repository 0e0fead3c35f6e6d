package io.belledex.travelboast.mediaeditor

import android.content.Context
import android.opengl.GLES20
import androidx.media3.effect.c_2
import androidx.media3.effect.j_2
import effects.ShaderEffectFactory
import glutil.FrameSize
import glutil.GlChecks
import glutil.ShaderProgram
import app.mediaedit.MediaOrientation
import app.mediaedit.NormRect
import processing.FrameProcessingException

/**
 * Effect that renders each half of the input through the affine rows in [coefficients]
 * (first three = x row, next three = y row) into an output of [size] * 2 by [size].
 */
class MediaEditBinding(val coefficients: FloatArray, val size: Int) : ShaderEffectFactory {

    @Throws(FrameProcessingException::class)
    override fun toShaderProgram(context: Context, source: Boolean): j_2 = ShaderEffect(coefficients, size, source)

    /** A frame effect [c_2] that samples each half of the input through the rows uRowX / uRowY,
     * keeping every sample half a texel inside its half, and writes it into the matching half of
     * the output. */
    class ShaderEffect @Throws(FrameProcessingException::class) constructor(
        fs: FloatArray,
        val height: Int,
        source: Boolean,
    ) : c_2(source) {
        val program: ShaderProgram = try {
            // Each output half samples only its own half of the input. The rows see (local x 0..1,
            // flipped y, 1), and x is halved and clamped before the half's offset is added back.
            ShaderProgram(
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
                setFramePositions(GlChecks.frameBounds())
                // [coefficients] needs at least six entries, or copyOfRange throws.
                setFloats("uRowX", fs.copyOfRange(0, 3))
                setFloats("uRowY", fs.copyOfRange(3, 6))
            }
        } catch (e: GlChecks.GlError) {
            // GL failures during compile or setup surface as FrameProcessingException.
            throw FrameProcessingException(e)
        }

        // Half a texel of the input width, so samples never cross into the other half.
        override fun c(w: Int, ht: Int): FrameSize {
            // Example: an input 2048 wide gives 0.5 / 2048 ≈ 0.000244.
            program.setFloat("uHalfTexel", 0.5f / w)
            // The input width is ignored: a size of 512 always yields 1024x512.
            return FrameSize(height * 2, height)
        }

        @Throws(FrameProcessingException::class)
        override fun h(pt: Int, w: Long) {
            try {
                GLES20.glUseProgram(program.programId)
                GlChecks.checkError()
                program.setSampler(pt, 0, "uTexSampler")
                program.bindAll()
                // Four vertices as a triangle strip cover the frame bounds set at setup.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            } catch (e: GlChecks.GlError) {
                throw FrameProcessingException(e)
            }
        }

        @Throws(FrameProcessingException::class)
        override fun release() {
            try {
                // If this step fails, the exception is thrown before the program below is deleted.
                a.b()
            } catch (e: GlChecks.GlError) {
                throw FrameProcessingException(e)
            }
            try {
                GLES20.glDeleteProgram(program.programId)
                GlChecks.checkError()
            } catch (e: GlChecks.GlError) {
                throw FrameProcessingException(e)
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
