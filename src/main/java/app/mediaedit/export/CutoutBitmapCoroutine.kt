/*
 * Suspends while the activity makes a cutout of the bitmap, returning only the bitmap.
 */
package app.mediaedit.export

import android.graphics.Bitmap
import io.belledex.travelboast.mediaeditor.MediaEditActivity

internal suspend fun CutoutBitmapCoroutine(activity: MediaEditActivity, bmp: Bitmap): Bitmap =
    activity.cutoutBitmap(bmp).bitmap
