/*
 * Makes filter chips act as a single choice: a click unchecks every other chip in the adapter's
 * list, checks this one and marks it selected for its group. It then tells the filter listener, if
 * one is set, the chosen option, followed by a change notice, and logs the chip option's id.
 */
package app.callbacks

import android.util.Log
import android.view.View
import com.google.android.material.chip.Chip
import app.databinding.ChipFilterBinding
import io.belledex.travelboast.ModelListAdapter

class ChipSelectionClickListener(
    private val filters: ModelListAdapter,
    private val chip: Chip,
    private val group: ChipFilterBinding,
    private val filterOption: ModelListAdapter.FilterOption,
    private val chipOption: ModelListAdapter.FilterOption,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        filters.chipList.filter { it != chip }.forEach { it.setChecked(false) }
        chip.setChecked(true)
        filters.selectChip(group, chip, true)
        filters.filterListener?.onFilterSelected(filterOption)
        filters.filterListener?.onFiltersChanged()
        Log.d(
            "ModelFilters",
            chipOption.id,
        )
    }
}
