/*
 * Binds a list of TrackItem to rows that show the name, start date and thumbnail, and forwards row
 * taps to a TrackSelectHandler. onBindViewHolder stores the bound item on the holder. This lets
 * the click listener, set once in the holder's init, report whichever track the row currently
 * shows.
 */
package app.tracks

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EmptyHolderBinding
import io.belledex.travelboast.R

class TrackListAdapter(
    private val context: Context,
    private val tracks: ArrayList<TrackItem>,
) :
    RecyclerView.Adapter<TrackListAdapter.TrackViewHolder>() {
    /**
     * Must be assigned for taps to do anything; the holder checks isInitialized instead of
     * throwing.
     */
    lateinit var clickListener: TrackSelectHandler

    override fun getItemCount(): Int {
        return tracks.size
    }

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        val trackItem = tracks[position]
        holder.trackItem = trackItem
        val binding = holder.binding
        val trackInfo = trackItem.trackInfo
        binding.routeName.text = trackInfo.info.name
            .ifEmpty { context.getString(R.string.gpx_unnamed_track) }
        // Only the start date is shown here; a null start date leaves the text empty.
        binding.routeDate.text = trackInfo.info.startDate?.let { trackItem.dateFormat.format(it) }
            ?: ""
        val imagePath = trackInfo.path + "/thumbnail.png"
        val bitmap = android.graphics.BitmapFactory.decodeFile(imagePath)
        binding.trackMapSnapshot.setImageBitmap(bitmap)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = EmptyHolderBinding.inflate(layoutInflater, parent, false)
        val viewHolder = TrackViewHolder(binding)
        return viewHolder
    }

    inner class TrackViewHolder(
        val binding: EmptyHolderBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Set in every onBindViewHolder before the row appears, so the click handler can read it.
         */
        lateinit var trackItem: TrackItem

        init {
            binding.root.setOnClickListener {
                if (::clickListener.isInitialized) {
                    clickListener.invoke(trackItem, adapterPosition)
                }
            }
        }
    }
}
