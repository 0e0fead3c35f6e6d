/*
 * Handles view clicks by an integer kind, casting the untyped target to the type that kind
 * expects. The kinds cover a map action, a privacy policy link, a format picker anchored under a
 * button, a horizontal flip of the editor crop, and passing on a checkbox state. Any other kind
 * runs the target as a function. If the target has the wrong type for its kind, the click fails
 * with ClassCastException.
 */
package app.handlers

import android.content.Context
import android.view.View
import engine.Format
import imaging.CropRect
import imaging.Orientation
import io.belledex.travelboast.InPlaceOptionsDialogFragment
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.VideoPreviewActivity
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import settings.OptionsDialog
import utils.openUrl

class ClickActions(
	val target: Any,
	val kind: Int,
) : View.OnClickListener {
	override fun onClick(v: View) {
		when (kind) {
			0 -> {
				val activity = target as MapActivity
				activity.performAction(MapActivityAction(activity, 0))
			}
			1 -> {
				val context = target as Context
				openUrl(R.string.privacy_policy_url, context)
			}
			2 -> {
				val activity = target as VideoPreviewActivity
				val binding = activity.binding
					?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
				val parametersButton = binding.parametersButton
				val intArray = IntArray(2)
				parametersButton.getLocationOnScreen(intArray)
				// The anchor is the button's horizontal centre and bottom edge in screen
				// coordinates. For example, a 100 by 40 px button at (300, 50) gives (350, 90).
				intArray[0] += parametersButton.width / 2
				intArray[1] += parametersButton.height
				val formats = Format.shared.toList()
				val transformedData = formats.map {
					InPlaceOptionsDialogFragment.Option(it.icon, false, true)
				}.toTypedArray()
				// indexOfFirst returns -1 when no format matches the current id, and takeIf turns
				// that into null so that no option is preselected.
				val selectedIndex = formats.indexOfFirst { it.id == VideoPreviewActivity.Parameters.formatId }
				val fragment = InPlaceOptionsDialogFragment.newInstance(
					activity,
					transformedData,
					selectedIndex.takeIf { it >= 0 },
					intArray,
					true,
					InPlaceOptionsDialogFragment.Theme.DARK
				)
				fragment.onSelected = SelectionHandler(0, activity, formats)
				fragment.show(activity.supportFragmentManager, "In-place options tag")
			}
			3 -> {
				val activity = target as MediaEditActivity
				val parameters = activity.currentParameters()
				val orientation = parameters.orientation
				// mirror the crop rectangle horizontally
				val updatedParameters = parameters.copy(
					Orientation(orientation.rotation, !orientation.mirrored),
					parameters.crop?.let {
						// The crop is mirrored in normalized units: the new left is 1 minus the
						// old right edge. So left 0.1 with width 0.3 becomes left 0.6, while top
						// and size stay the same.
						CropRect(1.0 - (it.left + it.width), it.top, it.width, it.height)
					}
				)
				activity.parameters = updatedParameters
				val binding = activity.binding
					?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
				val cropCanvas = binding.cropCanvas
				// Cancels any running animation and clears the active handle and touch start, so
				// the canvas starts again from the flipped parameters.
				cropCanvas.animator?.cancel()
				cropCanvas.orientation = updatedParameters.orientation
				cropCanvas.cropRect = updatedParameters.crop
				cropCanvas.activeHandle = null
				cropCanvas.touchStart = null
				cropCanvas.refresh()
				activity.onParametersChanged(updatedParameters)
			}
			4 -> {
				val dialog = target as OptionsDialog
				val binding = dialog.binding
					?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
				val isChecked = binding.checkBox.isChecked
				dialog.onCheckedChange?.invoke(isChecked)
			}
			5 -> {
				val dialog = target as sd.n_2
				dialog.t()
			}
			else -> {
				// This fallback expects the target to be a no-argument function and calls it
				// directly.
				@Suppress("UNCHECKED_CAST")
				val viewModel = target as () -> Unit
				viewModel()
			}
		}
	}
}
