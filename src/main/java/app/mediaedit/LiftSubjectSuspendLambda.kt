package app.mediaedit

import android.graphics.Bitmap
import io.belledex.travelboast.liftsubject.SubjectSegmenter as SubjectLifter
import io.belledex.travelboast.liftsubject.SubjectSegmenter.SegmentationResult.Error as LiftFailure
import io.belledex.travelboast.liftsubject.SubjectSegmenter.SegmentationResult.Success as LiftSuccess
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * [SubjectLifter] 를 suspend 로 감싼다. 콜백의 `LiftFailure` 는 반환값이 아니라 예외로 던진다.
 */
internal suspend fun subjectLifterLift(subjectLifter: SubjectLifter, bitmap: Bitmap): LiftSuccess = suspendCancellableCoroutine { continuation ->
    subjectLifter.segmentAsync(bitmap, preserveAlpha = false) { result ->
        when (result) {
            is LiftSuccess -> continuation.resume(result)
            is LiftFailure -> continuation.resumeWithException(result.exception)
        }
    }
}
