/*
 * Forwards a row click to a callback on the owning adapter, picked by action: 0 hands a FAQ item
 * to onItemClick, any other action hands a track and its position to selectHandler.
 */
package app.faq

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.gpx.TrackAdapter

class ItemClickListener(val owner: RecyclerView.Adapter<*>, val holder: RecyclerView.ViewHolder, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                (owner as FaqItemAdapter).also {
                    val holder = holder as FaqItemAdapter.ItemViewHolder
                    it.onItemClick?.invoke(holder.item)
                }
            }

            else -> {
                (owner as TrackAdapter).also {
                    val holder = holder as TrackAdapter.TrackViewHolder
                    // adapterPosition is read at click time, so it reflects moves since the row
                    // was bound.
                    it.selectHandler?.invoke(holder.track, holder.adapterPosition)
                }
            }
        }
    }
}
