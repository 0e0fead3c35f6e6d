/*
 * Dispatches a debug-screen click by kind: refreshing test status, a call on a dismissible dialog,
 * opening the media picker, or, for any other kind, invoking target as a function and dropping its
 * result.
 */
package app.handlers

import android.view.View
import app.media.MediaPicker
import io.belledex.travelboast.DebugActivity
import io.belledex.travelboast.DismissibleDialog
import io.belledex.travelboast.liftsubject.SubjectSegDebugActivity

class DebugClickListener(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                var activity: DebugActivity = target as DebugActivity
                activity.updateTestStatus()
            }
            1 -> {
                var activity: DismissibleDialog = target as DismissibleDialog
                activity.r0(false, false)
            }
            2 -> {
                var activity: SubjectSegDebugActivity = target as SubjectSegDebugActivity
                // Throws if the picker is not yet set, so the click must not arrive before it is
                // created.
                var picker: MediaPicker = activity.mediaPicker
                    ?: throw UninitializedPropertyAccessException("lateinit property mediaPicker has not been initialized")
                picker.pick()
            }
            else -> {
                (target as () -> Any?).invoke()
            }
        }
    }
}
