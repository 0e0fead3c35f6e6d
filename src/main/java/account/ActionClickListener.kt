/*
 * Handles clicks for several screens from one listener type: kind picks the branch and target is
 * cast to the type that branch needs, so a mismatched pair fails with ClassCastException on the
 * first click. Kind 0 abandons a pending account update, 1 runs a plain callback, 2 opens
 * frame-style options next to a header view, and 3 stops an export in the media editor. Every
 * other kind value opens the save-route dialog.
 */
package account

import android.view.View
import app.callbacks.PhotoFrameListener
import io.belledex.travelboast.InPlaceOptionsDialogFragment
import io.belledex.travelboast.R
import io.belledex.travelboast.VideoPreviewActivity
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import io.belledex.travelboast.user.RouteListFragment

class ActionClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // AccountFragment: drop the pending update and go back
                val fragment = target as AccountFragment
                // The pending update is cleared and the screen reset before going back, so the
                // account screen does not keep the abandoned change.
                fragment.profileManager.setPendingUpdate(null)
                fragment.setScreen(AccountFragment.Screen.ACCOUNT)
                fragment.requireActivity().onBackPressed()
            }

            1 -> {
                (target as () -> Unit).invoke()
            }

            2 -> {
                // VideoPreviewActivity: frame style options
                val activity = target as VideoPreviewActivity
                val anchorView = activity.binding.header.anchorView
                val iArr = IntArray(2)
                anchorView.getLocationOnScreen(iArr)
                // The anchor point moves to the view's horizontal centre and keeps its top edge,
                // e.g. left 100 and width 40 give x = 120.
                iArr[0] = iArr[0] + (anchorView.width / 2)

                val titles = listOf(R.string.frame_style_fullscreen, R.string.frame_style_undecorated)
                val options = ArrayList<InPlaceOptionsDialogFragment.Option>(titles.size)
                for (title in titles) {
                    options.add(InPlaceOptionsDialogFragment.Option(activity.getString(title.toInt())))
                }
                val array = options.toTypedArray()
                val frameStyle = VideoPreviewActivity.PreviewSettings.frameStyle
                // The selected row counts from the end of FrameStyle, so the highest ordinal
                // selects row 0; if FrameStyle has two values, ordinal 0 selects row 1.
                val dialog = InPlaceOptionsDialogFragment.newInstance(
                    activity,
                    array,
                    VideoPreviewActivity.FrameStyle.values().lastIndex - frameStyle.ordinal,
                    iArr,
                    InPlaceOptionsDialogFragment.ColorTheme.DARK
                )
                dialog.listener = PhotoFrameListener(activity, 0)
                dialog.show(activity.supportFragmentManager, "In-place options tag")
            }

            3 -> {
                // MediaEditActivity: stop exporting
                val activity = target as MediaEditActivity
                // The stored back action runs at most once here, because the callback is cleared
                // right after it.
                activity.backCallback?.action?.invoke()
                activity.backCallback = null
                activity.setExporting(false)
                activity.restartVideoPreview()
            }

            else -> {
                // RouteListFragment - save route
                val fragment = target as RouteListFragment
                val requireActivity = fragment.requireActivity()
                RouteListFragment.RouteDialogs.showSaveRouteDialog(requireActivity, fragment.t(), false, null, null)
            }
        }
    }
}
