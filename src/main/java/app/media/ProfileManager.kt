package app.media

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import app.geometry.Point2D

/** Draws the thumbnails of imported tracks (GpxImporter). */
object ProfileManager {
    object Thumbnails {
        /** Size of a thumbnail without a path. */
        const val EMPTY_SIZE = 300

        /**
         * The path through positions (0..1 in both directions, as LonSpan.relativePositions gives
         * them) on a light square, with a margin; the start marker is green, the others red.
         */
        fun renderPath(positions: List<Point2D>, entry: MediaSource.Entry): Bitmap {
            // A stopped import (its thread interrupted) ends here.
            if (Thread.interrupted()) throw InterruptedException()
            val bitmap = renderEmpty(entry.style, entry.width)
            val canvas = Canvas(bitmap)
            val margin = entry.width * 0.1f
            val scale = entry.width - 2 * margin
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = entry.color
                style = Paint.Style.STROKE
                strokeWidth = entry.width / 60f
                strokeJoin = Paint.Join.ROUND
            }
            val path = Path()
            positions.forEachIndexed { i, p ->
                val x = margin + (p.x * scale).toFloat()
                val y = margin + (p.y * scale).toFloat()
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            canvas.drawPath(path, paint)
            val marked = if (entry.style == MediaSource.DrawMode.DRAW_ALL || entry.sparse) positions else listOf(positions.first(), positions.last())
            paint.style = Paint.Style.FILL
            marked.forEachIndexed { i, p ->
                paint.color = if (i == 0) Color.rgb(0x2E, 0x9E, 0x4A) else entry.color
                canvas.drawCircle(margin + (p.x * scale).toFloat(), margin + (p.y * scale).toFloat(), entry.width / 30f, paint)
            }
            return bitmap
        }

        /** A thumbnail without a path: the light square alone. */
        fun renderEmpty(style: MediaSource.DrawMode, width: Int = EMPTY_SIZE): Bitmap =
            Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(0xEE, 0xEE, 0xEE)) }
    }
}
