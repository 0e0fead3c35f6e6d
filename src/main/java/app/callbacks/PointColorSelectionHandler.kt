/*
 * Routes a model-list selection. A premium model with no cached purchases goes to the download
 * callback, and every other selection goes to the fallback handler.
 */
package app.callbacks

import io.belledex.travelboast.ModelListAdapter
import io.belledex.travelboast.PurchaseQueryManager

class PointColorSelectionHandler(
    val selectedHandler: ModelDownloadCallback,
    val fallbackHandler: ModelSelectionHandler
) : Function2<ModelListAdapter.ItemModel, Int, Unit> {

    override fun invoke(model: ModelListAdapter.ItemModel, position: Int) {
        if (!PurchaseQueryManager.hasCachedPurchases() && model.isPremium) {
            selectedHandler.invoke(model, position)
        } else {
            fallbackHandler.invoke(model, position)
        }
    }
}
