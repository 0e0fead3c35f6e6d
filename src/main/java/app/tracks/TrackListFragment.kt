/*
 * Hosts the track RecyclerView using an adapter supplied from outside.
 */
package app.tracks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.databinding.TrackListBinding
import io.belledex.travelboast.R

class TrackListFragment : Fragment() {
    lateinit var adapter: TrackListAdapter
    private lateinit var binding: TrackListBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_track_list, container, false)

        binding = TrackListBinding.bind(view)
        // adapter is lateinit, so it must be set before onCreateView runs, or this access throws.
        binding.trackRecyclerView.adapter = adapter
        return binding.root
    }
}
