package app.callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.belledex.travelboast.RouteListAdapter

/**
 * Type 0 expects a RouteListAdapter and RouteViewHolder; any other type a RouteMediaAdapter and
 * HeaderItem. A null listener does nothing.
 */
class RecyclerClickListener(private val parent: RecyclerView.Adapter<*>, private val item: Any?, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val adapter = parent as RouteListAdapter
                val viewHolder = item as RouteListAdapter.RouteViewHolder
                adapter.listener?.invoke(viewHolder.item, viewHolder.adapterPosition)
            }
            else -> {
                // The route details' header (RouteMediaAdapter) is not in the build yet:
                // val adapter = parent as RouteMediaAdapter
                // val headerItem = item as RouteMediaAdapter.HeaderItem
                // // A null view throws here.
                // adapter.actionListener?.invoke(view!!, headerItem.canUpload)
            }
        }
    }
}
