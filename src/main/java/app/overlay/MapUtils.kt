/*
 * Small conversion helpers for the overlay code: density-independent pixels to pixels, drawables
 * to bitmaps, Mercator points to map points, and libGDX colours to packed ARGB ints.
 */
package app.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.geometry.Point2D
import app.maps.LatLng
import com.badlogic.gdx.graphics.Color
import com.mapbox.geojson.Point

fun Int.dpToPx(context: Context): Int {
    // Truncates toward zero, so 10 dp at density 2.75 gives 27 px.
    return (this * context.resources.displayMetrics.density).toInt()
}

fun toBitmap(drawable: Drawable?): Bitmap? {
    if (drawable == null) return null

    if (drawable is BitmapDrawable) {
        return drawable.bitmap
    }

    val constantState = drawable.constantState ?: return null
    // Drawing into a mutated copy keeps setBounds from changing the caller's drawable.
    val copy = constantState.newDrawable().mutate()

    val bitmap = Bitmap.createBitmap(
        copy.intrinsicWidth,
        copy.intrinsicHeight, Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    copy.setBounds(0, 0, canvas.width, canvas.height)
    copy.draw(canvas)

    return bitmap
}

fun toPoint(mercator: Point2D): Point {
    val latLng = LatLng.fromPoint(mercator)
    val lng = latLng.lng
    val lat = latLng.lat
    return when {
        // Latitude is clamped to plus or minus 85 degrees, and longitude passes through unchanged.
        lat > 85 -> Point.fromLngLat(lng, 85.0)
        lat < -85 -> Point.fromLngLat(lng, -85.0)
        else -> Point.fromLngLat(lng, lat)
    }
}

fun Color.toArgb(): Int {
    // Each channel is truncated from 0..1 to 0..255, so 0.5 becomes 127.
    val alpha = (a * 255).toInt()
    val red = (r * 255).toInt()
    val green = (g * 255).toInt()
    val blue = (b * 255).toInt()

    return (alpha shl 24) or (red shl 16) or (green shl 8) or blue
}
