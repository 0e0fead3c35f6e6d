/*
 * Keeps the toolbar title in step with whichever fragment sits in the content frame, recomputing
 * it after every back stack change of the controller's child fragment manager.
 */
package app.gpx

import androidx.fragment.app.FragmentManager
import io.belledex.travelboast.R

class BackStackTitleListener(val controller: PlayerController) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        val activity = this.controller
        val title = activity.childFragmentManager.findFragmentById(R.id.content_framelayout)
            if (title is TrackListFragment) {
                activity.binding!!.titleText.setText(activity.getString(R.string.select_track_title))
            } else if (title is ImportTrackFragment) {
                // A missing track, header or title, or an empty title, falls back to the
                // unnamed-track string.
                var t = activity.track?.trackInfo?.trackHeader?.title ?: ""

                if (t.isEmpty())
                    t = activity.getString(R.string.gpx_unnamed_track)

                activity.binding!!.titleText.text = t
            } else {
                activity.binding!!.titleText.text = activity.getString(R.string.gpx_import_title)
            }
        }
    }
