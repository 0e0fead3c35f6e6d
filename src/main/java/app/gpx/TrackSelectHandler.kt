/*
 * Called with a chosen track and its position, it opens an ImportTrackFragment inside the parent
 * PlayerController and wires that fragment's listeners to the controller's importTrack.
 */
package app.gpx

import io.belledex.travelboast.R

class TrackSelectHandler(private val fragment: TrackListFragment) :
    Function2<Track, Int, Unit> {
    override fun invoke(track: Track, position: Int) {
        val ctrl = (fragment.parentFragment as? PlayerController)
        ctrl?.let {
            val importFragment = it.importFragment
            // An import screen that is already attached blocks a second one, so repeated taps do
            // not stack fragments.
            if (importFragment != null && importFragment.isAdded) return
            it.track = track
            val iFrag = ImportTrackFragment()
            // Add joins the selected track after the route, Replace puts it in the route's place.
            iFrag.addListener = { simplified -> it.track?.let { track -> it.importTrack(track, simplified, false) } }
            iFrag.replaceListener = { simplified -> it.track?.let { track -> it.importTrack(track, simplified, true) } }
            iFrag.saveListener = ImportCallback(it)
            it.importFragment = iFrag
            // The four animations are enter, exit, and the pop pair that plays when back removes
            // the fragment from the back stack.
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
