/*
 * Shows a segmentation result on screen: a success shows the subject bitmap and its bounding box,
 * and an error shows the message along with a long toast.
 */
package app.segmentation

import android.widget.Toast
import io.belledex.travelboast.liftsubject.SubjectSegDebugActivity
import io.belledex.travelboast.liftsubject.SubjectSegmenter.SegmentationResult

// ==================================================================================================

/** Shows a segmentation result on the debug screen. */
class SegmentResultHandler(val activity: SubjectSegDebugActivity) : (SegmentationResult) -> Unit
{
  override fun invoke(result: SegmentationResult)
  {
    when (result) {
      is SegmentationResult.Success -> {
        val box = result.boundingBoxInSource
        // The text reads like "OK. bbox=10,20,100x50" for left 10, top 20, width 100 and height
        // 50.
        activity.binding.statusText.text =
            "OK. bbox=${box.left},${box.top}," + "${box.width()}x${box.height()}"
        activity.binding.outputImage.setImageBitmap(result.bitmap)
      }

      is SegmentationResult.Error -> {
        // A null message appears as the text "null".
        activity.binding.statusText.text = "Error: ${result.exception.message}"
        Toast.makeText(activity,
            "Segmentation error: ${result.exception.message}", Toast.LENGTH_LONG
                      ).show()
      }
    }
  }
}
