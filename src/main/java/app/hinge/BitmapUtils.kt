package app.hinge

import android.graphics.BitmapFactory
import android.widget.ImageView

fun calculateInSampleSize(
    options: BitmapFactory.Options, reqWidth: Int
): Int {
    // Raw height and width of image
    val (height: Int, width: Int) = options.run { outHeight to outWidth }
    var inSampleSize = 1

    // Keeps the aspect ratio. Example: 4000x3000 with reqWidth 1000 gives reqHeight 750, and the
    // loop ends at 4, giving 1000x750. Zero outWidth throws ArithmeticException.
    val reqHeight = reqWidth * height / width

    if (height > reqHeight || width > reqWidth) {

        val halfHeight: Int = height / 2
        val halfWidth: Int = width / 2

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }

    return inSampleSize
}

inline fun ImageView.setDrawableByName(name: String) {
    val resources = this.context.resources
    // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
    // Resources.NotFoundException.
    val resourceId: Int = resources.getIdentifier(name, "drawable", this.context.packageName)
    this.setImageDrawable(resources.getDrawable(resourceId))
}
