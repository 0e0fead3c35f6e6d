package app.handlers

import io.belledex.travelboast.InPlaceOptionsDialogFragment

/**
 * Forwards a click on an option row to the item callback with the row's option index.
 */
class ClickDelegate(
    private val itemClickCallback: (Int) -> Any?,
    private val itemPan: InPlaceOptionsDialogFragment.OptionsAdapter.OptionViewHolder
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // The index is read at click time, so a recycled holder reports its current option. p1 is
        // ignored.
        itemClickCallback.invoke(itemPan.adapterPosition)
    }
}
