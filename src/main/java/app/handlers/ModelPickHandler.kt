/*
 * Handles a chosen model and colour. A model with more than one variant opens a variation dialog
 * and starts loading the model asset with a callback tied to that dialog. Zero or one variant
 * applies the model at once and loads its asset with a status callback. The shared
 * ModelPickerState is passed to both callbacks and supplies the selected index used to preselect a
 * colour.
 */
package app.handlers

import assets.AssetPaths
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.ChooseModelVariationDialogFragment
import io.belledex.travelboast.ModelVariationAdapter
import io.belledex.travelboast.PointSettingActivity
import lists.ListUtils
import models.ModelPickerState

/**
 * Model selection callback — handles single and multi-variant model picks.
 * Single variant → applied directly. Multi variant → dialog picker.
 */
class ModelPickHandler(
    val onChosen: PointSettingActivity.ModelTarget,
    val activity: PointSettingActivity,
    val pickerListener: ModelPickerState
) : Function2<ModelVariationAdapter.Model, Int, Unit> {
    override fun invoke(
        modelVariant: ModelVariationAdapter.Model,
        color: Int
    ) {
        val variants: List<String> = modelVariant.variants
        val variantCount = variants.size
        val result = pickerListener
        val activity = this.activity
        val onChosen = this.onChosen
        if (variantCount > 1) {
            val modal = ChooseModelVariationDialogFragment()
            // zip stops at the shorter list, so 3 variants with 2 ids give 2 rows. Each row is a
            // Model holding exactly one variant and one id.
            val pairs = variants.zip(modelVariant.variantIds)
            val items = ArrayList<ModelVariationAdapter.Model>(pairs.size)
            for (pair in pairs) {
                items.add(ModelVariationAdapter.Model(ListUtils.listOfOne(pair.first), ListUtils.listOfOne(pair.second), 0, null, null, false, 0, emptyList()))
            }
            modal.variations = items
            // The adapter is null until the dialog builds its view. So each value is set on the
            // dialog field and is also pushed to the adapter when one exists.
            val adapter = modal.adapter
            if (adapter != null) {
                adapter.setItems(items)
            }
            val selectedIndex = result.modelState.selectedIndex
            // The model's colour is preselected only when color equals the stored selected index.
            // For example, index 2 with color 2 preselects it, while color 3 passes null.
            val selectedColor = if (selectedIndex != null && color == selectedIndex) modelVariant.color else null
            modal.selectedColor = selectedColor
            val adapter2 = modal.adapter
            if (adapter2 != null) {
                adapter2.setSelectedColor(selectedColor)
            }
            val variantListener = VariationSelectionCallback(activity, onChosen, color, modal, result)
            modal.variationListener = variantListener
            val adapter3 = modal.adapter
            if (adapter3 != null) {
                adapter3.listener = variantListener
            }
            modal.show(activity.getSupportFragmentManager(), "ChooseColor tag")
            val key = AssetPaths.modelAssetPath(modelVariant.fileName())!!
            AssetsManager.load(key, AssetDownloadCallback(modal, activity, onChosen, result))
        } else {
            // refreshModel runs only when applyModel returns true. The asset load below starts
            // either way.
            if (activity.applyModel(onChosen, color, 0)) {
                activity.refreshModel(onChosen, result)
            }
            val variant = AssetPaths.modelAssetPath(modelVariant.fileName())!!
            AssetsManager.load(variant, DownloadStatusHandler(onChosen, activity, result))
        }
    }
}
