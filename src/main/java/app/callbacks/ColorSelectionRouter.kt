/*
 * Routes an item and its integer value to the premium action only when the item is premium and no
 * cached purchases exist, and to the default action otherwise.
 */
package app.callbacks

import io.belledex.travelboast.ModelListAdapter
import io.belledex.travelboast.PurchaseQueryManager

class ColorSelectionRouter(private val premiumAction: (ModelListAdapter.ItemModel, Int) -> Unit,
                           private val defaultAction: (ModelListAdapter.ItemModel, Int) -> Unit) : Function2<ModelListAdapter.ItemModel, Int, Unit>
{
    override fun invoke(model: ModelListAdapter.ItemModel, value: Int)
    {
        val r = value

        val query = PurchaseQueryManager
        val hasCached = query.hasCachedPurchases()
        // Any cached purchase lets premium items take the default action too.
        if (!hasCached && model.isPremium)
        {
            premiumAction(model, r)
        }
        else
        {
            defaultAction(model, r)
        }
    }
}
