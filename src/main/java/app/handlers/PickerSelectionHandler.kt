/*
 * Handles a picker result by kind. Kind 0 applies the colour chosen in a colour dialog to the
 * point settings screen and rebuilds its settings. Any other kind checks a typed nickname and
 * either starts an update on the IO dispatcher or reports failure.
 */
package app.handlers

import android.content.Context
import io.belledex.travelboast.ColorPickerDialogFragment
import io.belledex.travelboast.PointSettingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import profile.NicknameCallback
import profile.NicknameDialog

class PickerSelectionHandler(
	val kind: Int,
	val activity: Any,
	val list: Any?,
) : (Any?) -> Unit {
	override fun invoke(it: Any?) {
		when (kind) {
			0 -> {
				val activity = activity as PointSettingActivity
				@Suppress("UNCHECKED_CAST")
				val animatedModelColors = list as List<ColorPickerDialogFragment.ColorItem>
				val fragment = it as ColorPickerDialogFragment
				// A null selected index means nothing was picked, so the settings stay unchanged.
				fragment.selectedIndex?.let { index ->
					activity.selectedColor = animatedModelColors[index].color
					activity.applySettings(activity.buildSettings())
				}
			}
			else -> {
				val dialog = activity as NicknameDialog
				val context = list as Context
				val binding = dialog.binding!!
				val nickname = binding.nicknameInput.text.toString()
				// The nickname is accepted only if it is non-empty, at most 40 characters and
				// passes the dialog's validator; otherwise onResult receives false.
				if (nickname.isNotEmpty() && nickname.length <= 40 &&
					dialog.nicknameValidator.isValid(nickname)
				) {
					val profileManager = dialog.profileManager
					val callback = NicknameCallback(context, dialog, nickname)
					profileManager.scope.launch(Dispatchers.IO) {
						profileManager.updateNickname(nickname, callback)
					}
				} else {
					dialog.onResult?.invoke(false)
				}
			}
		}
	}
}
