package app.handlers

import io.belledex.travelboast.ModelVariationAdapter
import io.belledex.travelboast.PremiumStatus

/**
 * Model-select handler with premium gate.
 * Premium models go to updateHandler while no purchase is cached,
 * all other picks go to fallbackHandler.
 */
class ModelSelectHandler(
    val updateHandler: ModelPickedCallback,
    val fallbackHandler: ModelPickHandler
) : Function2<ModelVariationAdapter.Model, Int, Unit> {
    override fun invoke(
        modelVariant: ModelVariationAdapter.Model,
        color: Int
    ) {
        // Any cached purchase sends every model to fallbackHandler. Without one, only premium
        // models are diverted to updateHandler.
        if (!PremiumStatus.hasCachedPurchases() && modelVariant.isPremium) {
            updateHandler.invoke(modelVariant, color)
        } else {
            fallbackHandler.invoke(modelVariant, color)
        }
    }
}
