/*
 * Routes a view click to one of five actions chosen by `flag`, casting `holder` to that action's
 * type. Flags 0 and 1 delegate directly. Flag 2 notifies every listener in `H0` before calling
 * `s0(false, false)`. Flag 3 calls only `s0(false, false)` on a search-tip dialog. Any other flag
 * opens a save-GPX dialog whose listeners share refs filled in after the dialog is shown.
 */
package app.ui

import android.view.View
import android.widget.EditText
import app.callbacks.SearchTipDialogFragment
import app.func.Function0
import app.tracks.CancelClickListener
import app.tracks.ImportTrackFragment
import app.tracks.SaveGpxClickListener
import app.tracks.SaveGpxDismissListener
import io.TrackWriter
import io.belledex.travelboast.R
import io.belledex.travelboast.user.RouteListFragment
import kotlin.jvm.internal.Ref
import text.StringUtils

class ClickDispatcher (

    val holder  : Any,

    val flag    : Int) : View.OnClickListener {


    override fun onClick (v : View) {
        when (flag) {
            TASK_D_CRASH_REPORTS -> {
                (holder as ClickHandler).handleClick()
            }
            TASK_SHOW_DESCRIPTION -> {
                (holder as Function0<Unit>).invoke()
            }
            TASK_DISMISS -> {
                val b = holder as com.google.android.material.datepicker.t_2

                // `x0().G()` runs once per listener, right before that listener. With no
                // listeners, only `s0` runs.
                val iterator = b.H0.iterator()
                while (iterator.hasNext()) {
                    val onClickListener = iterator.next() as com.google.android.material.datepicker.u_2
                    b.x0().G()
                    onClickListener.a()
                }

                b.s0(false, false)
            }
            TASK_EVENT_LISTENER -> {
                val dialog = holder as SearchTipDialogFragment

                dialog.s0(false, false)
            }
            else -> {
                val b =  holder as ImportTrackFragment

                val context = b.j0()

                val writer = TrackWriter(1)

                // A missing or empty track name falls back to the unnamed-track string resource.
                var id = b.trackItem?.trackInfo?.track?.name ?: ""

                if (id.isEmpty()) {
                    id = context.getString(R.string.gpx_unnamed_track)
                }

                // Newlines become spaces, then carriage returns are removed. For example, "A\r\nB"
                // becomes "A\r B" and then "A B".
                val name = StringUtils.replace(StringUtils.replaceChar(id, '\n', ' '), "\r", "")

                // The refs let `SaveGpxClickListener` read the edit field assigned after `show()`
                // and share the clicked flag.
                val elementA: Ref.ObjectRef<EditText> = Ref.ObjectRef()

                elementA.element = null

                val clicked = Ref.BooleanRef()

                clicked.element = false

                val dialog = RouteListFragment.RouteDialogs.createDialog(
                        context,
                        RouteListFragment.DialogType.SAVE_GPX,
                        SaveGpxClickListener(clicked, elementA, context, b, name, writer),
                        CancelClickListener(), SaveGpxDismissListener())

                dialog.show()

                val view = dialog.findViewById<View>(android.R.id.edit)

                // If the view is missing or is not an `EditText`, the ref stays null, and the hint
                // and focus steps below are skipped.
                if (view is EditText) {

                    elementA.element = view
                } else {

                    elementA.element = null
                }

                elementA.element?.hint = name

                elementA.element?.requestFocus()
            }
        }
    }

    companion object {

        /**
         * Any flag outside 0–3 runs the import-track branch.
         */
        val TASK_D_CRASH_REPORTS             =  0
        val TASK_SHOW_DESCRIPTION            =  1
        val TASK_DISMISS                     =  2
        val TASK_EVENT_LISTENER              =  3
    }
}
