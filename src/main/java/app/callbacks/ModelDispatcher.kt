/*
 * Sends a tapped model to modelHandler only when there is no active purchase and the model is
 * downloaded; every other combination goes to fallbackHandler.
 */
package app.callbacks

import io.belledex.travelboast.ModelListAdapter
import io.belledex.travelboast.PurchaseQueryManager

class ModelDispatcher(
    val modelHandler: ModelDownloadCallback,
    val fallbackHandler: ModelSelectionHandler,
) : Function2<ModelListAdapter.ItemModel, Int, Unit> {
    override fun invoke(model: ModelListAdapter.ItemModel, position: Int) {
        if (!PurchaseQueryManager.hasActivePurchase() && model.isDownloaded) {
            modelHandler.invoke(model, position)
            return
        }
        this.fallbackHandler.invoke(model, position)
    }
}
