/*
 * Handles clicks for several screens, with the type code picking the action. Type 0 starts the
 * test service's random creation from the debug screen. Type 1 opens a color picker anchored under
 * the point-setting color button. Type 2 dismisses the subscribe dialog. The picker branch packs
 * every setting into the fragment's arguments Bundle before show and sets a ColorSelectOrCopyTask,
 * built over the same COLOR_OPTIONS list, as its dismiss listener.
 */
package app.callbacks

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import io.belledex.travelboast.ColorPickerDialogFragment
import io.belledex.travelboast.DebugActivity
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.SubscribeDialogFragment
import io.belledex.travelboast.TravelBoastTestService

class DialogClickListener(private val target: Any?, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val activity = target as DebugActivity
                activity.startService(TravelBoastTestService.createIntent(activity, TravelBoastTestService.Action.START_RANDOM_CREATION))
            }
            1 -> {
                val activity = target as PointSettingActivity
                val w = activity.binding.colorButton
                // getLocationOnScreen fills loc with the button's screen x and y in pixels.
                val loc = IntArray(2)
                w.getLocationOnScreen(loc)
                // Moves the anchor below the button: y becomes its top plus 1.25 times its height,
                // and x stays at its left edge. For example, a top of 400 and a height of 80 give
                // 400 + 20 + 80 = 500.
                loc[1] = loc[1] + (w.height * 0.25).toInt() + w.height
                val cpdialog = ColorPickerDialogFragment()
                val selectedColor = activity.selectedColor
                // With no selected color, SELECTED_OPTION is left out of the Bundle. indexOfFirst
                // skips options flagged noColor and returns -1 when no preset matches, and that -1
                // is still stored.
                val presetColorSelected = if (selectedColor != null) {
                    val color = selectedColor.toInt()
                    PointSettingActivity.COLOR_OPTIONS.indexOfFirst { color == it.color && !it.noColor }
                } else null

                val options = PointSettingActivity.COLOR_OPTIONS.toTypedArray()
                // Both the light and dark variants of the background and text colors are resolved
                // and passed. The Bundle carries no flag saying which mode is active.
                val bgLightMode = ContextCompat.getColor(activity, R.color.in_place_options_bg)
                val bgDarkMode = ContextCompat.getColor(activity, R.color.in_place_options_bg_dark_mode)
                val textLightMode = ContextCompat.getColor(activity, R.color.in_place_options_text)
                val textDarkMode = ContextCompat.getColor(activity, R.color.in_place_options_text_dark_mode)
                cpdialog.arguments = Bundle().apply {
                    putParcelableArray("OPTIONS", options)

                    if (presetColorSelected != null) {
                        putInt("SELECTED_OPTION", presetColorSelected)
                    }

                    putIntArray("POINT_TO", loc)
                    putBoolean("AT_BOTTOM", true)
                    putInt("BG_COLOR_LIGHT_MODE", bgLightMode)
                    putInt("BG_COLOR_DARK_MODE", bgDarkMode)
                    putInt("TEXT_COLOR_LIGHT_MODE", textLightMode)
                    putInt("TEXT_COLOR_DARK_MODE", textDarkMode)
                }
                // The dismiss listener gets the same COLOR_OPTIONS list the OPTIONS array was
                // built from, so option indices agree between the two.
                cpdialog.dismissListener = ColorSelectOrCopyTask(0, activity, PointSettingActivity.COLOR_OPTIONS)
                cpdialog.show(activity.supportFragmentManager, "Color picker dialog tag")
            }
            2 -> {
                val dialog = target as SubscribeDialogFragment
                dialog.dismiss()
            }
            // Nothing in the project makes the last type: an absent app.media2.MediaEditController's.
            else -> {
                // val handler = target as MediaEditController
                // handler.confirm()
            }
        }
    }
}
