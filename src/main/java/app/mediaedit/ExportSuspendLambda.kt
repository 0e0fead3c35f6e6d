/*
 * Runs one export in a coroutine by passing the activity's request, the edit state and the bitmap
 * block to cutoutEngine.export, then clears playbackJob and reports the outcome as a Result.
 */
package app.mediaedit

import android.graphics.Bitmap
import io.belledex.travelboast.mediaeditor.EditState
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

/** 현재 request 와 편집 상태로 내보내기를 실행하고, 결과를 액티비티에 넘긴다. 취소는 그대로 전파한다. */
internal class ExportSuspendLambda(
    private val activity: MediaEditActivity,
    private val state: EditState,
    private val block: suspend (Bitmap) -> Bitmap,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result =
            try {
                Result.success(activity.cutoutEngine.export(activity.request, state, block, activity.forceFit))
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine ends as cancelled, and onExportResult
                // is then not called.
                if (e is CancellationException) throw e
                Result.failure(e)
            }
        activity.playbackJob = null
        activity.onExportResult(result)
    }
}
