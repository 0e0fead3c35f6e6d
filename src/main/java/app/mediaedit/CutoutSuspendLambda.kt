/*
 * Wraps the activity's cutoutFrame as a suspend Bitmap-to-Bitmap function, the same type
 * ExportSuspendLambda takes as its block.
 */
package app.mediaedit

import android.graphics.Bitmap
import io.belledex.travelboast.mediaeditor.MediaEditActivity

/** 이미지에서 피사체를 분리해 잘라낸 비트맵을 돌려준다. */
internal class CutoutSuspendLambda(private val activity: MediaEditActivity) : suspend (Bitmap) -> Bitmap {
    override suspend fun invoke(bitmap: Bitmap): Bitmap {
        return activity.cutoutFrame(bitmap).bitmap
    }
}
