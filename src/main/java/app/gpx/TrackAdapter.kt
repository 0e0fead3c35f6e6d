/*
 * Feeds a RecyclerView one row per Track, showing the track's name, start date and thumbnail.
 * onCreateViewHolder inflates a row, requires each of its views, and builds a holder whose click
 * listener is attached once. onBindViewHolder then fills that holder for a position and records
 * the bound track on it.
 */
package app.gpx

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.faq.ItemClickListener
import app.ui.binding.TrackListItemBinding
import io.belledex.travelboast.R

/**
 * Rows are read straight from this list by position, so changes to it need the usual adapter
 * notify calls before rows update.
 */
class TrackAdapter(val context: Context, val tracks: ArrayList<Track>) :
    RecyclerView.Adapter<TrackAdapter.TrackViewHolder>() {

    inner class TrackViewHolder(val binding: TrackListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener(ItemClickListener(this@TrackAdapter, this, 1))
        }

        /**
         * Reassigned on every bind, so it matches the row currently shown; reading it before the
         * first bind throws.
         */
        lateinit var track: Track
    }

    var selectHandler: TrackSelectHandler? = null

    override fun getItemCount() = tracks.size

    override fun onBindViewHolder(holder: TrackAdapter.TrackViewHolder, pos: Int) {
        val track = tracks[pos]
        holder.track = track
        holder.binding.let { item ->
            val trackInfo = track.trackInfo
            var name = trackInfo.trackHeader.title
            if (name.isEmpty()) {
                name = context.getString(R.string.gpx_unnamed_track)
            }
            item.routeName.text = name
            // A missing start date leaves the date line empty; formatting uses the track's own
            // DateFormat.
            val date = trackInfo.trackHeader.startDate?.let { track.dateFormat.format(it) } ?: ""
            item.routeDate.text = date
            val picFile = trackInfo.trackFolder + "/thumbnail.png"
            val imgBitmap = BitmapFactory.decodeFile(picFile)
            item.trackMapSnapshot.setImageBitmap(imgBitmap)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): TrackViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.track_list_item, parent, false)
        // Builds the exception that names the missing view but does not throw it; each
        // findViewById below throws it when it returns null.
        val missing = { id: Int ->
            NullPointerException("Missing required view with ID: " + v.resources.getResourceName(id))
        }
        val binding = TrackListItemBinding(
            v as FrameLayout,
            v.findViewById<TextView>(R.id.routeDate) ?: throw missing(R.id.routeDate),
            v.findViewById<TextView>(R.id.routeName) ?: throw missing(R.id.routeName),
            v.findViewById<ImageView>(R.id.trackMapSnapshot) ?: throw missing(R.id.trackMapSnapshot),
        )
        return TrackViewHolder(binding)
    }
}
