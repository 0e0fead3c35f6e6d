/*
 * Runs an image export and passes its success or failure to the activity, rethrowing cancellation
 * so that it still stops the coroutine.
 */
package app.mediaedit.export

import android.graphics.Bitmap
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import io.belledex.travelboast.mediaeditor.MediaEditState
import java.util.concurrent.CancellationException

internal suspend fun MediaEditExportCoroutine(activity: MediaEditActivity, state: MediaEditState, block: suspend (Bitmap) -> Bitmap) {
    val result = try {
        Result.success(activity.lazyValue.value.exportImage(activity.request, state, block, activity.cropLocked))
    } catch (cause: Exception) {
        if (cause is CancellationException) throw cause
        Result.failure(cause)
    }
    // The frame job is cleared before the result is handled, on failure as well as success.
    activity.frameJob = null
    activity.handleExportResult(result)
}
