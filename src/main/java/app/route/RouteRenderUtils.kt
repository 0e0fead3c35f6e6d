/*
 * Stateless helpers for drawing route content. They convert a drawable to a bitmap, dp to pixels,
 * a Mercator coordinate to a Mapbox Point, and a libGDX Color to a packed ARGB int.
 */
package app.route

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.badlogic.gdx.graphics.Color
import com.mapbox.geojson.Point
import geom.MercatorCoordinate
import app.track.GeoPoint

object RouteRenderUtils {

    fun toBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null
        // A BitmapDrawable's own bitmap is returned as it is, without drawing it again.
        if (drawable is BitmapDrawable) return drawable.bitmap

        // Drawables without a constant state give null. The clone is mutated so that setting its
        // bounds does not change the original drawable.
        val constantState = drawable.constantState ?: return null
        val clone = constantState.newDrawable().mutate()
        // Without an intrinsic size the bitmap cannot be sized, so null is returned.
        if (clone.intrinsicWidth <= 0 || clone.intrinsicHeight <= 0) return null
        val bitmap = Bitmap.createBitmap(clone.intrinsicWidth, clone.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        clone.setBounds(0, 0, canvas.width, canvas.height)
        clone.draw(canvas)
        return bitmap
    }

    fun dpToPx(dp: Int, context: Context): Int {
        val density = context.resources.displayMetrics.density
        // The result is truncated, not rounded. For example, 3 dp at a density of 2.625 gives
        // 7.875, which becomes 7.
        return (dp * density).toInt()
    }

    fun mercatorToPoint(mercator: MercatorCoordinate): Point {
        val geo = GeoPoint.fromPoint(mercator)
        var lat = geo.latitude
        val lng = geo.longitude
        // Latitude is clamped to plus or minus 85 degrees, so 89.0 becomes 85.0. Longitude passes
        // through unchanged.
        if (lat > 85.0) lat = 85.0
        else if (lat < -85.0) lat = -85.0
        return Point.fromLngLat(lng, lat)
    }

    fun colorToArgb(color: Color): Int {
        // Each channel from 0 to 1 is scaled to 0 to 255 and truncated. For example, r=1, g=0.5,
        // b=0 and a=1 pack to 0xFF7F0000.
        val r = (color.r * 255.0f).toInt() shl 16
        val g = (color.g * 255.0f).toInt() shl 8
        val b = (color.b * 255.0f).toInt()
        return (color.a * 255.0f).toInt() shl 24 or (r or g or b)
    }
}
