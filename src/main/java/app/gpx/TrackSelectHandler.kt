package app.gpx

import app.handlers.ViewCallbackDispatcher
import io.belledex.travelboast.R
import signing.QueryPairFormatter

class TrackSelectHandler(private val fragment: TrackListFragment) :
    Function2<Track, Int, Unit> {
    override fun invoke(track: Track, position: Int) {
        val ctrl = (fragment.parentFragment as? PlayerController)
        // Does nothing unless the list sits inside a PlayerController.
        ctrl?.let {
            val importFragment = it.importFragment
            // While an import screen is already shown, further selections are ignored, so repeated
            // taps never stack fragments.
            if (importFragment != null && importFragment.isAdded) return
            // ImportTrackFragment reads the track from the controller in onCreateView, so it must
            // be set first.
            it.track = track
            val iFrag = ImportTrackFragment()
            iFrag.addListener = ViewCallbackDispatcher(it, 3)
            iFrag.replaceListener = QueryPairFormatter(it, 1)
            iFrag.saveListener = ImportCallback(it)
            it.importFragment = iFrag
            // The back stack entry lets Back remove the import screen, using the last two slide
            // animations.
            it.childFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            ).add(R.id.content_framelayout, iFrag, null).addToBackStack("ImportTrackFragment")
                .commit()
        }
    }
}
