/*
 * Handles a tap on a model in the point settings grid. A model with several variations opens a
 * variation dialog. That dialog is positioned from the tapped cell's on-screen geometry,
 * preselected when the tap hits the already selected item, and wired to a
 * VariationSelectionHandler. Otherwise the model is selected directly when the activity allows it.
 * In both cases AssetsManager.checkDownloaded then runs for the model's path, with a callback that
 * depends on the branch.
 */
package app.callbacks

import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.ChooseModelVariationDialogFragment
import io.belledex.travelboast.ModelListAdapter
import io.belledex.travelboast.PointSettingActivity
import paths.ModelPaths
import sm.GridMetrics
import sm.PointSettingsPageFragment

class ModelSelectionHandler(
    val entry: PointSettingActivity.Entry,
    val activity: PointSettingActivity,
    val page: PointSettingsPageFragment,
) : Function2<ModelListAdapter.ItemModel, Int, Unit> {
    override fun invoke(model: ModelListAdapter.ItemModel, position: Int) {
        val variations = model.variations
        if (variations.size > 1) {
            // Show variation selection dialog
            val dialogFragment = ChooseModelVariationDialogFragment()

            // Calculate GridMetrics
            val recyclerView = page.recyclerView
            // gridMetrics stays null when there is no RecyclerView, the tapped item has no view
            // (for example when scrolled off screen), or the grid width or item height is not
            // positive; that check also keeps the division below from dividing by zero.
            var gridMetrics: GridMetrics? = null
            if (recyclerView != null) {
                val layoutManager = recyclerView.layoutManager
                val itemView = layoutManager?.findViewByPosition(position)
                if (itemView != null) {
                    val recyclerWidth =
                        recyclerView.width - recyclerView.paddingLeft - recyclerView.paddingRight
                    val spanCount = page.gridLayoutManager.spanCount
                    if (recyclerWidth > 0 && itemView.height > 0) {
                        val recyclerLocation = IntArray(2)
                        recyclerView.getLocationOnScreen(recyclerLocation)
                        val itemLocation = IntArray(2)
                        itemView.getLocationOnScreen(itemLocation)
                        // The item's horizontal centre, relative to the padded grid edge, is
                        // scaled into a column with integer division. For example, grid left 50,
                        // item x 250, item width 100, grid width 400 and 4 spans give (200 + 50) *
                        // 4 / 400 = 2, which is then clamped to 0..3.
                        val calculatedSpanColumn =
                            ((itemLocation[0] - (recyclerLocation[0] + recyclerView.paddingLeft)) + (itemView.width / 2)) * spanCount / recyclerWidth
                        gridMetrics = GridMetrics(
                            gridLeft = recyclerLocation[0] + recyclerView.paddingLeft,
                            gridWidth = recyclerWidth,
                            spanCount = spanCount,
                            currentSpanColumn = calculatedSpanColumn.coerceIn(0, spanCount - 1),
                            itemTopY = itemLocation[1],
                            itemHeight = itemView.height
                        )
                    }
                }
            }
            dialogFragment.gridMetrics = gridMetrics

            // Prepare variations for dialog
            val dialogVariations = variations.zip(model.icons).map { (variationName, iconUrl) ->
                ModelListAdapter.ItemModel(
                    listOf(variationName),
                    listOf(iconUrl),
                    0,
                    null,
                    null,
                    false,
                    0,
                    emptyList()
                )
            }

            dialogFragment.variations = dialogVariations
            // Values are set on the fragment as well as on the adapter, because a null adapter
            // skips the adapter calls.
            dialogFragment.adapter?.submit(dialogVariations)

            val selectedPosition = page.modelState.selectedPosition
            // A variation is preselected only when the tapped position is the page's selected one;
            // otherwise the dialog opens with nothing selected.
            val selectedVariationIndex = if (selectedPosition != null && position == selectedPosition) {
                model.selectedIndex
            } else {
                null
            }
            dialogFragment.selectedIndex = selectedVariationIndex
            dialogFragment.adapter?.setSelected(selectedVariationIndex)

            val listener = VariationSelectionHandler(activity, entry, position, dialogFragment, page)
            dialogFragment.selectionListener = listener
            dialogFragment.adapter?.listener = listener

            dialogFragment.show(activity.supportFragmentManager, "ChooseColor tag")

            val modelPath = model.path
            // The !! throws a NullPointerException if no path is known for the model.
            val iconFileName = ModelPaths.getPath(modelPath)!!
            AssetsManager.checkDownloaded(iconFileName, DownloadedStatusHandler(dialogFragment, activity, entry, page))
        } else {
            // No variations, proceed directly or check selectability
            if (activity.canSelect(entry, position, 0)) {
                activity.selectModel(entry, page)
            }
            val modelPath = model.path
            val iconFileName = ModelPaths.getPath(modelPath)!!
            AssetsManager.checkDownloaded(iconFileName, DownloadCompleteHandler(entry, activity, page))
        }
    }
}
