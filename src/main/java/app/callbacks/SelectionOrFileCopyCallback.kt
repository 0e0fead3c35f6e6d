package app.callbacks

import io.belledex.travelboast.ColorPickerDialogFragment
import java.io.File

/**
 * Mode 0 stores the chosen option on a ColorPickerDialogFragment and returns Unit. Any other mode
 * copies the first file to the second and returns true.
 */
class SelectionOrFileCopyCallback(
    val target: Any,
    val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (mode) {
            0 -> {
                val fragment = target as ColorPickerDialogFragment
                val integer = value as Int
                fragment.selectedOption = integer
                fragment.dismiss()
                return Unit
            }
            else -> {
                val file = target as File
                val copied = value as File
                file.copyTo(copied)
                return true
            }
        }
    }
}
