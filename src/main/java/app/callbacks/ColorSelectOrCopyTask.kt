package app.callbacks

/**
 * kind 0 applies a picked colour on a PointSettingActivity; any other kind copies a content URI
 * into the File passed to invoke.
 */
class ColorSelectOrCopyTask(
    val kind: Int,
    target: Any,
    arg: Any,
): Function1<Any?, Any?> {

    private val target = target
    private val arg = arg
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val activity = target as io.belledex.travelboast.PointSettingActivity
                val colors = arg as List<io.belledex.travelboast.ColorPickerDialogFragment.OptionColor>
                io.belledex.travelboast.PointSettingActivity.COLOR_OPTIONS
                val selected = (p1 as io.belledex.travelboast.ColorPickerDialogFragment).selectedOption
                // With no selection the current colour stays as it is.
                if (selected != null) {
                    activity.selectedColor = colors.get(selected).color
                    activity.applyPointColor(activity.currentPointColor())
                }
                return kotlin.Unit
            }
            // Nothing in the project makes the other kinds: an absent app.media2.RecipeStore's.
            else -> {
                // val store = target as app.media2.RecipeStore
                // val uriString = arg as String
                // val dest = p1 as java.io.File
                // val fd = store.reader.context.getContentResolver().openInputStream(android.net.Uri.parse(uriString))
                // // Returns false when the resolver yields no stream; both streams close even if
                // // copying throws.
                // if (fd != null) {
                //     fd.use { input ->
                //         java.io.FileOutputStream(dest).use { output ->
                //             input.copyTo(output)
                //         }
                //     }
                //     return true
                // }
                return false
            }
        }
    }
}
