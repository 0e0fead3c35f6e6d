package app.callbacks

import app.map.ZoneDefinition
import assets.AssetUtils
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.ModelListAdapter
import io.belledex.travelboast.PointSettingActivity

class ModelDownloadCallback(
    val activity: PointSettingActivity,
) : (ModelListAdapter.ItemModel, Int) -> Unit {
    /**
     * Downloads the asset set for the model's type, with OpenPremiumModelAction passed as the
     * download callback.
     */
    override fun invoke(model: ModelListAdapter.ItemModel, value: Int) {
        val typeName = ZoneDefinition.modelTypeName(model.modelType())
        val action = OpenPremiumModelAction(activity, model)
        AssetsManager.download(AssetUtils.modelAssets(typeName), activity, null, action)
    }
}
