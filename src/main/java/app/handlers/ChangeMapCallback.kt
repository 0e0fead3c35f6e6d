/*
 * Dispatches on mode to one of three activities. Mode 0 rebuilds the map list and submits it to
 * the adapter. Mode 1 places a tutorial hint by a text view, and other modes apply a picked media
 * result.
 */
package app.handlers

import android.widget.TextView
import app.base.BaseActivity
import io.belledex.travelboast.ChangeMapActivity
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.mediaeditor.MediaEditActivity

class ChangeMapCallback(val activity: BaseActivity, val mode: Int) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (mode) {
            0 -> {
                val changeMapActivity = activity as ChangeMapActivity
                // The incoming value is ignored here; the list is built from the activity alone.
                val mapItems = ChangeMapActivity.MapListBuilder.buildMapItems(changeMapActivity)
                val adapter = changeMapActivity.adapter
                adapter.submitList(mapItems)
                return Unit
            }
            1 -> {
                val mapActivity = activity as MapActivity
                val view = value as TextView
                TutorialHints.positionHint(mapActivity, view, TutorialHints.dpToPx(-80, mapActivity))
                return Unit
            }
            else -> {
                val editActivity = activity as MediaEditActivity
                val result = value as Pair<*, *>
                // pendingResult is cleared before applyResult runs, and only the pair's first
                // element is used.
                editActivity.pendingResult = null
                editActivity.applyResult(result.first)
                return Unit
            }
        }
    }
}
