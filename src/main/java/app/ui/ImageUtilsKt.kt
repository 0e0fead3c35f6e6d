/*
 * Helpers for image loading: one picks a power-of-two decode sample size from already decoded
 * bounds, the other sets an ImageView drawable by its resource name.
 */
package app.ui

import android.graphics.BitmapFactory
import android.widget.ImageView

fun BitmapFactory.Options.calculateInSampleSize(reqWidth: Int): Int {
    val height: Int = outHeight
    val width: Int = outWidth
    // For example, outWidth 4000, outHeight 3000 and reqWidth 1000 give reqHeight 750, and the
    // loop doubles 1 to 2 to 4, then stops because 1500 / 4 = 375 < 750.
    val reqHeight: Int = reqWidth * height / width

    var inSampleSize = 1

    if (height > reqHeight || width > reqWidth) {
        val halfHeight: Int = height / 2
        val halfWidth: Int = width / 2
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }
    return inSampleSize
}

@Suppress("DEPRECATION")
fun ImageView.setDrawableByName(name: String) {
    val resId = context.resources.getIdentifier(name, "drawable", context.packageName)
    setImageDrawable(context.resources.getDrawable(resId))
}
