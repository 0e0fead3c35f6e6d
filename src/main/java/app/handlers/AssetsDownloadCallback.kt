/*
 * Reacts to a finished step according to mode: mode 1 loads a picked image into the segmentation
 * debug screen, and any mode other than 0 or 1 opens the delete dialog for a position in the route
 * list. Both target and result are cast per mode, so a mismatched pairing throws
 * ClassCastException.
 */
package app.handlers

import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import io.belledex.travelboast.liftsubject.SubjectSegDebugActivity
import io.belledex.travelboast.user.RouteListFragment
import kotlin.jvm.internal.Ref
import app.media.MediaPicker
import app.route.RouteRefreshClickListener
import app.route.RouteRefreshDismissListener
import app.route.RouteRemoveClickListener
import app.segmentation.SegmentResultHandler

class AssetsDownloadCallback(
    val target: Any,
    val mode: Int
) : Function1<Any, Unit> {

    override fun invoke(result: Any) {
        when (mode) {
            // Nothing in the project makes mode 0: another version's pages (AssetsManager.Status and
            // SettingsPagerAdapter.refreshPages are not in the build).
            0 -> {
                // val activity = target as PointSettingActivity
                // val status = result as AssetsManager.Status
                // if (status == AssetsManager.Status.DOWNLOADED) {
                //     val adapter = activity.viewPagerAdapter
                //     adapter.refreshPages()
                // }
            }

            1 -> {
                val activity = target as SubjectSegDebugActivity
                val cropResult = result as MediaPicker.PickResult
                val uriStr = cropResult.sourceUri.toString()

                val binding = activity.binding
                binding.statusText.text = "Loading bitmap\u2026"
                // Both images are cleared before decoding, so a failed decode leaves no stale
                // picture next to the error text.
                binding.inputImage.setImageDrawable(null)
                binding.outputImage.setImageDrawable(null)

                val uri = Uri.parse(uriStr)
                // A null stream from openInputStream and any exception while opening or decoding
                // both end as a null bitmap, which takes the error branch below.
                val bitmap = try {
                    val inputStream = activity.contentResolver.openInputStream(uri)
                    val decoded = inputStream?.use { BitmapFactory.decodeStream(it) }
                    decoded
                } catch (ex: Exception) {
                    null
                }

                if (bitmap == null) {
                    binding.statusText.text = "Failed to decode bitmap"
                    Toast.makeText(activity, "Failed to decode bitmap", Toast.LENGTH_SHORT).show()
                } else {
                    binding.inputImage.setImageBitmap(bitmap)
                    binding.statusText.text = "Running subject segmentation\u2026"
                    val segmenter = activity.liftProcessor
                    val callback = SegmentResultHandler(activity)
                    // Segmentation runs asynchronously, so this returns before any result exists;
                    // SegmentResultHandler is given the activity to deliver the result to.
                    segmenter.segmentAsync(bitmap, true, callback)
                }
            }

            else -> {
                val fragment = target as RouteListFragment
                val position = result as Int

                val context = fragment.requireContext()
                // One mutable box, starting at true, is handed to all three dialog listeners, so a
                // value written by one is the value the others read.
                val withColor = Ref.BooleanRef()
                withColor.element = true

                // The position from the result goes to each listener, so all three act on the same
                // list entry.
                RouteListFragment.RouteDialogs.createDialog(
                    context,
                    RouteListFragment.DialogType.DELETE,
                    RouteRemoveClickListener(withColor, fragment, position),
                    RouteRefreshClickListener(withColor, fragment, position),
                    RouteRefreshDismissListener(withColor, fragment, position)
                ).show()
            }
        }
    }
}
