/*
 * Dispatches a view click according to an action code that is paired with an untyped target.
 * onClick casts the target to the type that code expects and then acts on it. Any code outside the
 * four constants falls through to calling the target as a no-argument function. A target that does
 * not match its code therefore fails with a ClassCastException when the view is clicked, not when
 * the listener is built.
 */
package app.handlers

import android.view.View
import androidx.annotation.IntDef
import androidx.media3.ui.c_2
import app.ui.openUrl
import io.belledex.travelboast.EditorMapAdapter
import io.belledex.travelboast.R
import io.belledex.travelboast.VideoSavedActivity

/**
 * Generic click listener [android.view.View.OnClickListener] that executes the given action.
 */
class ClickActionListener(
    val target: Any,
    @ClickActions val action: Int,
) : View.OnClickListener {
    @IntDef(
        ClickActions.EDITORMAP_PRIVACY_POLICY,
        ClickActions.RATE_DIALOG_LATER,
        ClickActions.VIDEO_SAVED_DISMISS,
        ClickActions.MEDIA_ASPECT_TOGGLE,
    )
    annotation class ClickActions {
        companion object {
            const val EDITORMAP_PRIVACY_POLICY: Int = 0
            const val RATE_DIALOG_LATER: Int = 1
            const val VIDEO_SAVED_DISMISS: Int = 2
            const val MEDIA_ASPECT_TOGGLE: Int = 3
        }
    }

    override fun onClick(v: View?) {
        when (action) {
            ClickActions.MEDIA_ASPECT_TOGGLE -> c_2.a(target as c_2)
            // The adapter's hostActivity must be non-null by the time of the click, or the !!
            // throws.
            ClickActions.EDITORMAP_PRIVACY_POLICY -> openUrl(R.string.privacy_policy_url, (target as EditorMapAdapter).hostActivity!!)
            ClickActions.RATE_DIALOG_LATER -> {
                val dialog = target as RateDialogFragment
                dialog.onCloseClick?.invoke()
                dialog.r0(false, false)
            }
            ClickActions.VIDEO_SAVED_DISMISS -> (target as VideoSavedActivity).onBackPressed()
            else -> (target as () -> Unit)()
        }
    }
}
