/*
 * Grabs one video frame from the activity's request URI with a fresh MediaMetadataRetriever,
 * scaled to the given size, and returns null on failure.
 */
package app.mediaedit

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Log
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import kotlinx.coroutines.CoroutineScope

/** 요청한 시점(ms)의 동영상 프레임을 주어진 크기로 읽는다. 읽지 못하면 null 을 돌려준다. */
internal class FrameGrabSuspendLambda(
    private val activity: MediaEditActivity,
    private val requestTimeMs: Long,
    private val frameWidth: Int,
    private val frameHeight: Int,
) : suspend (CoroutineScope) -> Bitmap? {
    override suspend fun invoke(scope: CoroutineScope): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(activity, activity.request.uri)
            // The retriever takes microseconds, so 1500 ms becomes 1,500,000 µs, and
            // OPTION_CLOSEST picks the frame nearest that time rather than only a sync frame.
            retriever.getScaledFrameAtTime(
                requestTimeMs * 1_000L,
                MediaMetadataRetriever.OPTION_CLOSEST,
                frameWidth,
                frameHeight,
            )
        } catch (exc: Exception) {
            // 프레임을 읽지 못하면 경고만 남기고 null 을 돌려준다.
            Log.w("MediaEditActivity", "Failed to decode the video frame at $requestTimeMs ms", exc)
            null
        } finally {
            // Release runs on success and failure alike, so each call frees its own retriever.
            retriever.release()
        }
    }
}
