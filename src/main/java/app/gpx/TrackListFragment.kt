/*
 * Hosts the track RecyclerView and gives it the adapter that is set on the fragment when its view
 * is created.
 */
package app.gpx

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TrackListBinding
import io.belledex.travelboast.R

class TrackListFragment : Fragment() {
    var adapter: TrackAdapter? = null
    lateinit var binding: TrackListBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_track_list, container, false)
        val rv = view.findViewById<RecyclerView>(R.id.trackRecyclerView)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.trackRecyclerView)
            )
        binding = TrackListBinding(view as FrameLayout, rv)
        // The adapter is read only here, so it must be assigned before onCreateView; a later
        // assignment does not reach the RecyclerView.
        rv.adapter = adapter
        return binding.root
    }
}
