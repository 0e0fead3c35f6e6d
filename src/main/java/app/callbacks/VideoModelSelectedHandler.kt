/*
 * Handles a video model pick: a premium model without cached purchases opens the subscribe dialog
 * instead, otherwise the model is selected, the first playlist item chosen, the id stored and
 * saved, a scene job posted and the preview refreshed.
 */
package app.callbacks

import app.jobs.SceneJob
import io.belledex.travelboast.ModelListAdapter
import io.belledex.travelboast.PurchaseQueryManager
import io.belledex.travelboast.SubscribeDialogFragment
import io.belledex.travelboast.VideoPreviewActivity

class VideoModelSelectedHandler(
    val viewModel: ModelListAdapter,
    val activity: VideoPreviewActivity,
) : (ModelListAdapter.VideoModel, Int) -> Unit {
    override fun invoke(selectedItem: ModelListAdapter.VideoModel, position: Int) {
        val hasSubscriptions = PurchaseQueryManager.hasCachedPurchases()
        if (!hasSubscriptions && selectedItem.premium) {
            SubscribeDialogFragment().show(
                activity.supportFragmentManager,
                "Subscribe tag"
            )
        } else {
            viewModel.selectModel(position)
            // Picking a new model resets the playlist selection to the first item.
            viewModel.selectPlaylistItem(0)
            val selectedModelId = selectedItem.id
            VideoPreviewActivity.Selection.modelId = selectedModelId
            activity.preferencesStorage.saveSelectedModelId(selectedModelId)

            // With no renderer or scene the job is skipped, but the preview is still refreshed.
            val scene = activity.currentRenderer()?.scene
            if (scene != null) {
                activity.currentRenderer()?.post(SceneJob(scene, 1))
            }

            activity.refreshPreview()
        }
    }
}
