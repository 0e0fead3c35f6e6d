/*
 * Handles a tap on a map style entry in ChangeMapActivity. A premium style with no cached
 * purchases opens a subscribe dialog. Otherwise the selection is applied, saved to preferences and
 * the activity finishes with a result code.
 */
package app.callbacks

import android.app.Activity
import io.belledex.travelboast.ChangeMapActivity
import io.belledex.travelboast.ModelListAdapter
import io.belledex.travelboast.PurchaseQueryManager
import io.belledex.travelboast.SubscribeDialogFragment
import io.belledex.travelboast.VideoPreviewActivity

class MapStyleSelectLambda(private val activity: ChangeMapActivity) : (ModelListAdapter.VideoModel, Int) -> Unit {
    override fun invoke(model : ModelListAdapter.VideoModel, unchangedSelection: Int) {
        val savedStyleId = model.styleId
        // Non-premium styles pass even without purchases; only premium ones are gated.
        if (!PurchaseQueryManager.hasCachedPurchases() && model.isPremium) {
            SubscribeDialogFragment().w0(activity.Z(), "Subscribe tag")
        } else {
            val modelListAdapter = activity.adapter
            modelListAdapter.setSelectedPosition(unchangedSelection)
            modelListAdapter.t(0)
            VideoPreviewActivity.PreviewConfig.mapStyle = savedStyleId
            activity.preferencesStorage.saveMapStyle(savedStyleId)
            // Picking the same id as previousMapStyle yields RESULT_CANCELED, so the caller can
            // tell that nothing changed; any other id yields RESULT_OK.
            activity.setResult(if (savedStyleId == activity.previousMapStyle) Activity.RESULT_CANCELED else Activity.RESULT_OK)
            activity.finish()
        }
    }
}
