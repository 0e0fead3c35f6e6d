/*
 * Sends a picked model to one of two callbacks: premium models go to the first when no purchases
 * are cached, and every other model goes to the second.
 */
package app.handlers

import io.belledex.travelboast.PointModels
import io.belledex.travelboast.Purchases

class ModelHandler(
	val animatedHandler: ModelPickedCallback,
	val staticHandler: ModelPickHandler
) : (PointModels.Model, Int) -> Unit {
	override fun invoke(model: PointModels.Model, index: Int) {
		if (!Purchases.hasCachedPurchases() && model.isPremium)
			animatedHandler(model, index)
		else staticHandler(model, index)
	}
}
