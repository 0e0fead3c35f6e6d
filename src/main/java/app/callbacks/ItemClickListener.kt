/*
 * Forwards a playlist row click, with the row's value and d(), to the adapter's callback when one
 * is set.
 */
package app.callbacks

import android.view.View
import io.belledex.travelboast.ModelListAdapter

class ItemClickListener(
    val viewModel: ModelListAdapter,
    val item: ModelListAdapter.PlaylistItemViewHolder,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        viewModel.onPlaylistItemClick?.invoke(item.value, item.d())
    }
}
