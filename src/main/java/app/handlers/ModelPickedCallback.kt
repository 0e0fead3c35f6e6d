/*
 * When a model item is picked, its type is turned into a model name and the matching asset is
 * loaded, with a PremiumLaunchCallback bound to the activity and item passed as the last argument.
 * The index is ignored.
 */
package app.handlers

import app.models.PointSettingViewModel
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.EditorMapAdapter
import io.belledex.travelboast.PointSettingActivity
import view.AssetPath

class ModelPickedCallback(val activity: PointSettingActivity) : Function2<EditorMapAdapter.ModelItem, Int, Unit> {
    override fun invoke(item: EditorMapAdapter.ModelItem, index: Int) {
        val modelName: String = PointSettingViewModel.modelTypeName(item.modelType())
        val onLoaded = PremiumLaunchCallback(activity, item)
        AssetsManager.loadModel(AssetPath.fromName(modelName), activity, null, onLoaded)
    }
}
