/*
 * Handles picking a model variation. It applies the variation id to the point entry at the given
 * position and dismisses the dialog in every case. Only when applying the variation succeeds does
 * it apply the point setting through the listener.
 */
package app.callbacks

class ModelVariationPickHandler(
    val activity: io.belledex.travelboast.PointSettingActivity,
    val item: io.belledex.travelboast.PointSettingActivity.PointEntry,
    val position: Int,
    val fragment: io.belledex.travelboast.ChooseModelVariationDialogFragment,
    val listener: sm.PointSettingsPageFragment,
): Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        val model = p1 as io.belledex.travelboast.ModelListAdapter.ItemModel
        val variationId = p2 as Int
        io.belledex.travelboast.PointSettingActivity.COLOR_OPTIONS
        val applied = activity.applyModelVariation(item, position, variationId)
        fragment.dismiss()
        if (applied) {
            activity.applyPointSetting(item, listener)
        }
        return kotlin.Unit
    }
}
