/*
 * Routes a click to one of several actions chosen by kind: 0 opens the terms URL from a Context
 * target, 1 opens a save-route dialog for an imported track, and any other kind runs the target as
 * a no-argument function. Each branch casts target without a check, so target's type must match
 * kind.
 */
package app.handlers

import android.content.Context
import android.view.View
import android.widget.EditText
import app.gpx.DismissDialogClickListener
import app.gpx.ImportTrackFragment
import app.gpx.NoOpDismissListener
import app.gpx.SaveRouteClickListener
import app.hinge.openUrlFromResource
import io.belledex.travelboast.R
import io.belledex.travelboast.user.RouteListFragment
import kotlin.jvm.internal.Ref

class ActionClickListener(
    val target: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as Context).openUrlFromResource(R.string.terms_conditions_url)
            1 -> {
                val importTrackFragment = target as ImportTrackFragment
                val requireContext = importTrackFragment.requireContext()

                // Any null link in this chain, or an empty title, falls back to the unnamed-track
                // string.
                val trackName = importTrackFragment.track?.trackInfo?.trackHeader?.title
                val displayName = if (trackName.isNullOrEmpty()) {
                    requireContext.getString(R.string.gpx_unnamed_track)
                } else {
                    trackName
                }
                // Line breaks are flattened for a single-line field, e.g. "A\r\nB" becomes "A\r B"
                // after the first replace and "A B" after the second.
                val s = displayName.replace('\n', ' ').replace("\r", "")

                // These holders go to SaveRouteClickListener before the edit field exists, and the
                // field is filled in only after the dialog is shown.
                val booleanRef = Ref.BooleanRef()
                val objectRef = Ref.ObjectRef<EditText?>()
                val createDialog = RouteListFragment.RouteDialogs.createDialog(
                    requireContext,
                    RouteListFragment.DialogType.SAVE_GPX,
                    SaveRouteClickListener(
                        booleanRef,
                        objectRef,
                        requireContext,
                        importTrackFragment,
                        s,
                        TutorialStartHandler(1)
                    ),
                    DismissDialogClickListener(),
                    NoOpDismissListener()
                )
                createDialog.show()
                // The edit field is looked up after show(), and the ref stays null until it is set
                // here.
                val editText = createDialog.findViewById<View>(android.R.id.edit) as? EditText
                objectRef.element = editText
                editText?.hint = s
                objectRef.element?.requestFocus()
            }

            else -> {
                (target as Function0<*>).invoke()
            }
        }
    }
}
