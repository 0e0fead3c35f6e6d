/*
 * Handles view clicks for six kinds of host, picked by kind and cast from target. The branches
 * cover settings navigation, choosing a route end on the map, closing two dialogs, reverting media
 * edits, and opening subscriptions from the login screen. Each branch works only on the host it
 * casts, and no state is kept between clicks.
 */
package app.faq

import android.content.Intent
import android.view.View

class ClickDispatcher2(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val target = target as app.faq.SettingsFragment
                // Returns silently when the settings screen isn't nested in an FaqFragment, so
                // outside that parent the click does nothing.
                val frag = (target.parentFragment as? app.faq.FaqFragment) ?: return
                frag.showFragment(frag.editorMapFragment, true, true)
            }
            1 -> {
                val target = target as io.belledex.travelboast.MapActivity
                // While the map lock is held the click is ignored; otherwise the TO end is picked
                // and the delay counter restarts from zero.
                if (! target.mapLock.locked) {
                    target.pickRouteEnd(io.belledex.travelboast.MapActivity.RouteEnd.TO)
                    target.delayManager.counter = 0
                }
            }
            2 -> {
                val target = target as app.handlers.TipDialogFragment
                target.r0(false, false)
            }
            3 -> {
                val target = target as com.google.android.material.datepicker.u_2
                // Every listener in H0 receives the same clicked view before r0 runs.
                for (l in target.H0) l.onClick(view)
                target.r0(false, false)
            }
            4 -> {
                val activity = target as io.belledex.travelboast.mediaeditor.MediaEditActivity
                // Reverts all edits: the saved initial state replaces the current one and is then
                // pushed to the crop canvas, the cutout toggle and the video or image path.
                val restore = activity.initialState
                activity.state = restore

                val binding = activity.binding
                // Put the crop canvas back to the restored orientation and crop
                val cropCanvas = binding.cropCanvas
                // Any running canvas animation is cancelled before the restored orientation and
                // crop are assigned, and clearing both drag points drops a drag in progress.
                cropCanvas.animator?.cancel()
                cropCanvas.orientation = restore.orientation
                cropCanvas.cropRect = restore.cropRect
                cropCanvas.dragStart = null
                cropCanvas.dragCurrent = null
                cropCanvas.refresh()
                activity.updateCropControls()

                binding.saveButton.isChecked = restore.cutoutOn
                activity.applyState(restore)

                val req = activity.request
                if (req.isVideo) {
                    // If video info or the player is not available yet, the revert stops here,
                    // after the state and crop reset.
                    val vi = activity.videoInfo ?: return
                    val player = activity.videoPlayer ?: return
                    val exo = player.player
                    // The trim range is rebuilt from the clip duration, the request's minimum and
                    // maximum length, and the saved start and end. It is stored as savedTiming
                    // before the trimmer shows it.
                    val restored = editing.TrimRange(
                        vi.durationMs,
                        req.minDurationMs,
                        req.maxDurationMs,
                        restore.trimStartMs,
                        restore.trimEndMs
                    )
                    activity.savedTiming = restored

                    binding.trimmer.setRange(restored)

                    // Playback pauses, the loop bounds take the restored start and end, and the
                    // player seeks to that start before the playback state is refreshed.
                    exo.pause()
                    val s = restored.currentStartMs
                    val e = restored.currentEndMs
                    player.loopStartMs = s
                    player.loopEndMs = e
                    exo.seekToCurrentItem(5, s)

                    activity.updatePlayback()
                } else {
                    // For non-video media the content is reloaded; the flag is true only when the
                    // request carried no initial state.
                    activity.loadMedia(req.initialState == null)
                }
            }
            else -> {
                val target = target as app.profile.LoginFragment
                // From the account screen the subscription screen opens as a new activity. Inside
                // the map activity it opens only once the map reports ready, and any other host
                // does nothing.
                if (target.activity is io.belledex.travelboast.user.account.AccountActivity) {
                    target.startActivity(Intent(target.requireContext(), io.belledex.travelboast.subscription.SubscriptionActivity::class.java))
                } else if (target.activity is io.belledex.travelboast.MapActivity) {
                    val activity = target.activity as? io.belledex.travelboast.MapActivity
                    if (activity != null && activity.isMapReady())
                        activity.openSubscription(true)
                }
            }
        }
    }
}
