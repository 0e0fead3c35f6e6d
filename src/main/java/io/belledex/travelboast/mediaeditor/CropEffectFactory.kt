package io.belledex.travelboast.mediaeditor

import a3.d0_2
import a3.k_2
import a3.l_2
import android.content.Context
import android.opengl.GLES20
import androidx.media3.effect.c_2
import androidx.media3.effect.j_2
import e3.b1_2
import mediaedit.CropRect
import mediaedit.Orientation
import x2.m0_2

/**
 * GL effect for frames made of two side-by-side halves: each half is sampled through the same affine
 * transform ([matrixForUv]) and the output is `2 * outputHeight` wide and `outputHeight` high.
 */
class CropEffectFactory(
    /** Two rows of the transform: floats 0..2 feed `uRowX`, floats 3..5 feed `uRowY`. */
    val matrixForUv: FloatArray,
    val outputHeight: Int,
) : b1_2 {
    @Throws(m0_2::class)
    override fun a(context: Context, useHdr: Boolean): j_2 = CropShaderEffect(matrixForUv, outputHeight, useHdr)

    companion object {
        /**
         * Maps ([x], [y]) from the crop box's 0..1 space through [cropRect], then applies the flip and
         * each quarter turn of [orientation].
         */
        fun mapToSource(orientation: Orientation, cropRect: CropRect, x: Double, y: Double): Pair<Double, Double> {
            // Scales the 0..1 point into the crop box and offsets it by the crop origin, giving
            // source-normalized coordinates.
            var sourceX = x * cropRect.width + cropRect.x
            var sourceY = y * cropRect.height + cropRect.y
            // The flip comes before the turns, so swapping these two steps changes the result for
            // states that are both flipped and turned.
            if (orientation.flipped) {
                sourceX = 1.0 - sourceX
            }
            var turn = 0
            // Each turn maps (x, y) to (y, 1 − x), so one turn takes (0.2, 0.3) to (0.3, 0.8). A
            // zero or negative count leaves the point unturned.
            while (turn < orientation.quarterTurns) {
                turn++
                val previousY = sourceY
                sourceY = 1.0 - sourceX
                sourceX = previousY
            }
            return Pair(sourceX, sourceY)
        }
    }

    class CropShaderEffect @Throws(m0_2::class) constructor(
        fs: FloatArray,
        val outputHeight: Int,
        useHdr: Boolean,
    ) : c_2(useHdr) {
        val program = try {
            k_2(
                AT_RATIO_VERTEX_SHADER, AT_RATIO_FRAGMENT_SHADER,
            ).apply {
                d(l_2.q())
                // matrixForUv needs at least six floats, or copyOfRange throws here.
                f("uRowX", fs.copyOfRange(0, 3))
                f("uRowY", fs.copyOfRange(3, 6))
            }
        } catch (e: l_2.a_2) {
            throw m0_2(e)
        }

        override fun d(inputWidth: Int, inputHeight: Int): d0_2 {
            // Half a source texel in normalized coordinates: the shader clamps each half's x this far
            // inside its edges so bilinear taps don't reach into the other half.
            program.e("uHalfTexel", 0.5f / inputWidth)
            // The output size depends only on outputHeight: 512 gives 1024×512, two square halves
            // side by side.
            return d0_2(outputHeight * 2, outputHeight)
        }

        @Throws(m0_2::class)
        override fun h(texId: Int, presentationTimeUs: Long) {
            val program = program
            try {
                GLES20.glUseProgram(program.a)
                l_2.d()
                program.h(texId, 0, "uTexSampler")
                program.b()
                // Four vertices drawn as a triangle strip cover the full-frame quad that the
                // vertex shader passes through.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            } catch (e: l_2.a_2) {
                throw m0_2(e)
            }
        }

        @Throws(m0_2::class)
        override fun release() {
            try {
                a.b()
            } catch (e: l_2.a_2) {
                throw m0_2(e)
            }
            try {
                GLES20.glDeleteProgram(program.a)
                l_2.d()
            } catch (e: l_2.a_2) {
                throw m0_2(e)
            }
        }

        /**
         * Worked point: output x 0.75 falls in the right half, so halfStart is 0.5 and point.x is
         * 0.5; an identity uRowX gives 0.25, which is sampled at 0.75.
         */
        companion object {
            /**
             * Maps the clip-space quad from −1..1 to vPosition 0..1 for the fragment shader.
             */
            private const val AT_RATIO_VERTEX_SHADER = "\n            attribute vec4 aFramePosition;\n            varying vec2 vPosition;\n            void main() {\n                gl_Position = aFramePosition;\n                vPosition = aFramePosition.xy * 0.5 + 0.5;\n            }\n        "

            /**
             * Each output half samples the matching input half: the point is transformed by `uRowX`/`uRowY`,
             * x is clamped inside the half and y is flipped.
             */
            private const val AT_RATIO_FRAGMENT_SHADER = "\n            precision mediump float;\n            uniform sampler2D uTexSampler;\n            uniform vec3 uRowX;\n            uniform vec3 uRowY;\n            uniform float uHalfTexel;\n            varying vec2 vPosition;\n            void main() {\n                float halfStart = vPosition.x < 0.5 ? 0.0 : 0.5;\n                vec3 point = vec3((vPosition.x - halfStart) * 2.0, 1.0 - vPosition.y, 1.0);\n                float x = clamp(dot(uRowX, point) * 0.5, uHalfTexel, 0.5 - uHalfTexel);\n                float y = 1.0 - dot(uRowY, point);\n                gl_FragColor = texture2D(uTexSampler, vec2(x + halfStart, y));\n            }\n        "
        }
    }

}
