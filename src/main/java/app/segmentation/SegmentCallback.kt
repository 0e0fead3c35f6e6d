/*
 * Turns a float mask into a segmentation result: it extracts the subject from the stored bitmap
 * and passes either the result or the error to the callback.
 */
package app.segmentation

import android.graphics.Bitmap
import app.segment.FloatBufferHolder
import io.belledex.travelboast.liftsubject.SubjectSegmenter
import io.belledex.travelboast.liftsubject.SubjectSegmenter.SegmentationResult

// ==================================================================================================

class SegmentCallback(
    val callback: (SegmentationResult) -> Unit,
    val processor: SubjectSegmenter,
    val bitmap: Bitmap,
    val preserveAlpha: Boolean
) : (FloatBufferHolder?) -> Unit
{
  override fun invoke(mask: FloatBufferHolder?)
  {
    try {
      // A null mask throws at !! and is reported as an Error result, like any extraction failure.
      callback(processor.extractSubject(bitmap, mask!!, preserveAlpha))
    }
    catch (e: Exception) {
      callback(SubjectSegmenter.SegmentationResult.Error(e))
    }
  }
}
