package app.callbacks

import app.assets.AssetUtils
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.ModelsRecyclerViewAdapter
import io.belledex.travelboast.PointSettingActivity

class ModelDownloadCallback(
    val activity: PointSettingActivity,
) : (ModelsRecyclerViewAdapter.Model, Int) -> Unit {
    /**
     * Downloads the asset set for the model's type, with OpenPremiumModelAction passed as the
     * download callback.
     */
    override fun invoke(model: ModelsRecyclerViewAdapter.Model, value: Int) {
        // The model's type is its type's name (the name of its first variation).
        val typeName = model.modelType
        val action = OpenPremiumModelAction(activity, model)
        AssetsManager.download(AssetUtils.modelAssets(typeName), activity, null, action)
    }
}
