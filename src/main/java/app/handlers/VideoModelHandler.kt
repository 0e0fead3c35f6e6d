/*
 * Handles the choice of a map item in the preview screen. A premium item without cached purchases
 * opens the subscribe dialog and changes nothing else, while any other item becomes the selected
 * map. Selection updates the adapter, the shared PreviewSettingsHolder and the saved preferences,
 * then refreshes the preview.
 */
package app.handlers

import io.belledex.travelboast.BillingHelper
import io.belledex.travelboast.EditorMapAdapter
import io.belledex.travelboast.SubscribeDialog
import io.belledex.travelboast.VideoPreviewActivity

class VideoModelHandler(
    val modelHolder: EditorMapAdapter,
    val activity: VideoPreviewActivity,
) : Function2<EditorMapAdapter.EditorMapItem, Int, Unit> {

    override fun invoke(model: EditorMapAdapter.EditorMapItem, position: Int) {
        if (!BillingHelper.hasCachedPurchases() && model.premium) {
            SubscribeDialog().apply {
                this.listener = this@VideoModelHandler.activity
            }.show(io.belledex.travelboast.R(), "Subscribe tag")
        } else {
            modelHolder.selectPosition(position)
            modelHolder.setPageIndex(0)
            val mapId = model.mapId
            VideoPreviewActivity.PreviewSettingsHolder.mapId = mapId
            activity.preferencesStorage.saveMapId(mapId)
            val previewController = activity.previewFragment()?.previewController
            // The update task is posted only when a preview controller exists, but updatePreview
            // runs either way.
            if (previewController != null) {
                val previewFragment = activity.previewFragment()
                previewFragment?.post(PreviewUpdateTask(previewController, 0))
            }
            activity.updatePreview()
        }
    }
}
