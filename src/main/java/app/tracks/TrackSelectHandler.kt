/*
 * Opens an ImportTrackFragment inside the parent ChangeMapPresenter when a track is tapped. It
 * stores the tapped track as selectedTrack, which the new fragment reads in onCreateView.
 */
package app.tracks

import io.belledex.travelboast.R

class TrackSelectHandler(
    private val fragment: TrackListFragment,
) : Function2<TrackItem, Int, Unit> {
    override fun invoke(track: TrackItem, selectedIndex: Int) {
        (fragment.parentFragment as? ChangeMapPresenter)?.let { presenter ->
            if (presenter.importFragment?.B() != true) {
                presenter.selectedTrack = track
                val f = ImportTrackFragment().also {
                    it.importCallback = ImportCallback(presenter)
                    it.closeListener = CloseListener(presenter)
                    it.saveListener = MapAdapter(presenter)
                }
                presenter.importFragment = f
                // Added to the back stack, so Back removes the form with the reverse slide
                // animations.
                presenter.q().beginTransaction()
                    .setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    )
                    .add(
                        R.id.content_framelayout,
                        f
                    ).addToBackStack("ImportTrackFragment").commit()
            }
        }
    }
}
