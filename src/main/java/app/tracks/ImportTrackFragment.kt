/*
 * Shows the track selected in the parent ChangeMapPresenter as a detail form and turns taps into
 * import actions. onCreateView reads selectedTrack from the parent and fills in the name, date
 * range, point count and thumbnail. It then wires three rows: one only closes, one imports with
 * false, and one imports with true and saves. The callback fields must be assigned before the view
 * is built, and any left null is skipped.
 */
package app.tracks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.databinding.ScrollFormBinding
import io.belledex.travelboast.R

class ImportTrackFragment : Fragment() {
    private lateinit var binding: ScrollFormBinding
    var trackItem: TrackItem? = null
    var importCallback: ImportCallback? = null
    var closeListener: CloseListener? = null
    var saveListener: MapAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScrollFormBinding.bind(inflater.inflate(R.layout.fragment_import_track, container, false))
        // The hosting fragment holds the track picked in the list
        trackItem = (parentFragment as? ChangeMapPresenter)?.selectedTrack

        // With no parent presenter or no selected track, the form stays blank and no click
        // listener is attached.
        trackItem?.let {
            val dateFormat = it.dateFormat
            val trackInfo = it.trackInfo
            val context = requireContext()
            binding.rowPrimary.text = (trackInfo.info.name
                .ifEmpty { context.getString(R.string.gpx_unnamed_track) })
            // A missing date becomes an empty side, so a track with no dates shows just " - ".
            binding.footer.text = (trackInfo.info.startDate?.let { dateFormat.format(it) } ?: "") +
                " - " +
                (trackInfo.info.endDate?.let { dateFormat.format(it) } ?: "")
            // The <count> placeholder in the resource string is replaced by the number, e.g. 120;
            // a null count leaves the row empty.
            binding.rowSecondary.text = trackInfo.info.pointCount?.let { count ->
                getString(R.string.import_track_points_count).replace("<count>", count.toString())
            } ?: ""

            val imagePath = trackInfo.path + "/thumbnail.png"
            // decodeFile returns null for an absent or unreadable file, which leaves the icon
            // empty.
            val bitmap = android.graphics.BitmapFactory.decodeFile(imagePath)
            binding.icon.setImageBitmap(bitmap)

            binding.rowA.setOnClickListener {
                closeListener?.let { it.closeTab() }
            }
            binding.content.setOnClickListener {
                importCallback?.onImport(false)
                closeListener?.let { it.closeTab() }
            }

            // Order: import with true first, then save, then close the tab.
            binding.rowB.setOnClickListener {
                importCallback?.onImport(true)
                saveListener?.saveTrack()
                closeListener?.let { it.closeTab() }
            }
        }

        return binding.root
    }
}
