/*
 * Makes the clicked chip the only checked one among the adapter's chips and selects it in the
 * scroll indicator views. It then notifies the adapter's listener of the selected item, asks for a
 * refresh and logs the filter item's id.
 */
package app.handlers

import android.util.Log
import android.view.View
import app.ui.binding.ScrollIndicatorViews
import com.google.android.material.chip.Chip
import io.belledex.travelboast.EditorMapAdapter

class ModelFilterClickListener(
    val adapter: EditorMapAdapter,
    val chip: Chip,
    val binding: ScrollIndicatorViews,
    val model: EditorMapAdapter.Item,
    val filterView: EditorMapAdapter.Item
) : View.OnClickListener {
    override fun onClick(view: View) {
        for (otherChip in adapter.chips.filter { it != chip }) {
            otherChip.isChecked = false
        }

        chip.isChecked = true
        val scrollView = binding.scrollView
        adapter.selectChip(binding, chip, true)
        // When the listener is null, both notifications are skipped.
        adapter.listener?.onItemSelected(model)
        adapter.listener?.onRefresh()

        Log.d("ModelFilters", filterView.id)
    }
}
