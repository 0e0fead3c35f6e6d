/*
 * For kind 0, applies a media pick result on a PointSettingActivity. The picker returns to MEDIA
 * mode, the description page's adapter stores and loads the photo with its crop and scale, and the
 * activity receives the result as a POINT pick. Any other kind shows a subject lift result in
 * SubjectSegDebugActivity: bounding-box text and the cut-out bitmap on success, or error text plus
 * a long toast on failure.
 */
package app.callbacks

import android.widget.Toast
import androidx.activity.ComponentActivity
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.liftsubject.SubjectLifter
import io.belledex.travelboast.liftsubject.SubjectSegDebugActivity
import app.media2.MediaKind
import app.media2.MediaPicker

class SegmentResultHandler(val activity: ComponentActivity, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                val activity = activity as PointSettingActivity
                result as MediaPicker.PickResult
                val picker = activity.mediaPicker
                picker.setMode(MediaPicker.PickerMode.MEDIA)

                val adapter = activity.viewPagerAdapter
                val page = adapter.getDescriptionPage()
                val uri = result.uri
                val rect = result.cropRect
                val scale = result.scale
                val adapterDescription = page.descriptionAdapter
                // The uri, crop rectangle and scale are stored on the adapter before loadPhoto is
                // called with the same uri and rectangle.
                adapterDescription.photoUri = uri
                adapterDescription.cropRect = rect
                adapterDescription.photoScale = scale
                adapterDescription.loadPhoto(uri, rect)

                activity.onMediaPicked(result, MediaKind.POINT)
            }
            else -> {
                val activity = activity as SubjectSegDebugActivity
                result as SubjectLifter.LiftResult
                when (result) {
                    is SubjectLifter.LiftResult.LiftSuccess -> {
                        val binding = activity.binding
                        val textView = binding.statusText
                        val box = result.boundingBox
                        // For a box with left 10, top 20, width 100 and height 50, the status
                        // reads "OK. bbox=10,20,100x50".
                        textView.text = "OK. bbox=${box.left},${box.top},${box.width()}x${box.height()}"
                        val binding2 = activity.binding
                        binding2.resultImage.setImageBitmap(result.bitmap)
                    }
                    is SubjectLifter.LiftResult.LiftFailure -> {
                        val e = result.error
                        val binding3 = activity.binding
                        // A null message is shown as "null" in both the status text and the toast.
                        binding3.statusText.text = "Error: ${e.message}"
                        Toast.makeText(activity, "Segmentation error: ${e.message}", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }
}
