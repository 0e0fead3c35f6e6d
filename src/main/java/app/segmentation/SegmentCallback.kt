package app.segmentation

import android.graphics.Bitmap
import app.vision.SubjectMask
import io.belledex.travelboast.liftsubject.SubjectSegmenter
import io.belledex.travelboast.liftsubject.SubjectSegmenter.SegmentationResult

// ==================================================================================================

class SegmentCallback(
    val callback: (SegmentationResult) -> Unit,
    val processor: SubjectSegmenter,
    val bitmap: Bitmap,
    val preserveAlpha: Boolean
) : (SubjectMask?) -> Unit
{
  // Any exception, including a null mask hitting !!, reaches callback as Error instead of
  // propagating.
  override fun invoke(mask: SubjectMask?)
  {
    try {
      callback(processor.extractSubject(bitmap, mask!!, preserveAlpha))
    }
    catch (e: Exception) {
      callback(SubjectSegmenter.SegmentationResult.Error(e))
    }
  }
}
