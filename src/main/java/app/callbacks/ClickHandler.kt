/*
 * Handles taps in three ways, chosen by kind, and casts target to the matching type, so a
 * mismatched target throws ClassCastException. Kind 0 runs the rating dialog's listener if one is
 * set and then dismisses that dialog. Kind 1 opens a two-row resolution popup anchored at the
 * preview's selector, with subtitles that depend on cached purchases and on whether video saving
 * is allowed; the choice is sent to an OptionsDialogResultHandler. Any other kind returns the
 * media editor to its initial state: crop canvas, save switch and done button, followed by the
 * video trim and loop or the image preview.
 */
package app.callbacks

import android.view.View

import app.adapters.StringJoiner
import app.mediaedit.TrimRange
import io.belledex.travelboast.AdsInitializer
import io.belledex.travelboast.InPlaceOptionsDialogFragment
import io.belledex.travelboast.PurchaseQueryManager
import io.belledex.travelboast.R
import io.belledex.travelboast.VideoPreviewActivity
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import resolution.ResolutionRegistry

/**
 * Click listener selected by [kind]:
 * - 0 dismisses a [RateDialogFragment],
 * - 1 shows the resolution options of a [VideoPreviewActivity],
 * - otherwise resets a [MediaEditActivity] to its initial state.
 *
 * @property target The object the click works on.
 * @property kind Selects the click action.
 */
class ClickHandler(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val rateDialog = target as RateDialogFragment
                rateDialog.ratingListener?.invoke()
                rateDialog.dismissDialog(false, false)
            }

            1 -> {
                val onResolutionSelectorClick = target as VideoPreviewActivity
                // With no secondary sizes at all, the popup is skipped and the activity reports
                // the option as unavailable.
                if (ResolutionRegistry.current().secondarySizes.isNotEmpty()) {
                    val anchorView = onResolutionSelectorClick.binding.header.resolutionSelector
                    val location = IntArray(2)
                    anchorView.getLocationOnScreen(location)
                    // Only x is moved, to the selector's horizontal centre (left 100, width 80
                    // gives 140); y stays at the selector's top edge.
                    location[0] = anchorView.width / 2 + location[0]
                    val currentOption = ResolutionRegistry.current()
                    // Both sizes are looked up by the current frame format, and if either map
                    // lacks that format the popup is replaced by the unavailable message.
                    val primary = currentOption.primarySizes[
                        VideoPreviewActivity.selectedFrameFormat()
                    ]
                    val secondary = currentOption.secondarySizes[
                        VideoPreviewActivity.selectedFrameFormat()
                    ]
                    if (primary == null || secondary == null) {
                        onResolutionSelectorClick.showUnavailable()
                    } else {
                        val videoSavingAllowed = AdsInitializer.isVideoSavingAllowed(onResolutionSelectorClick)
                        val hasCachedPurchases = PurchaseQueryManager.hasCachedPurchases()
                        // Free row subtitle: none when purchases are cached; "free" plus "watch
                        // ad", joined by a space, when video saving is allowed; otherwise just
                        // "free".
                        val freeOption = InPlaceOptionsDialogFragment.Option(false, 12, "${primary.width} x ${primary.height}",
                            when {
                            hasCachedPurchases -> null
                            videoSavingAllowed -> StringJoiner.join(onResolutionSelectorClick.getString(R.string.resolution_selector_free), " ",
                                onResolutionSelectorClick.getString(R.string.resolution_selector_watch_ad))
                            else -> onResolutionSelectorClick.getString(R.string.resolution_selector_free)
                        }, false)
                        // The subscription subtitle is hidden only when purchases are cached and
                        // video saving is not allowed; in every other case it is shown.
                        val premiumOption = InPlaceOptionsDialogFragment.Option(false, 12, "${secondary.width} x ${secondary.height}",
                            if (!videoSavingAllowed && hasCachedPurchases) null else onResolutionSelectorClick.getString(R.string.resolution_selector_subscription), false)
                        val optionsDialog = InPlaceOptionsDialogFragment.create(onResolutionSelectorClick, arrayOf(
                            freeOption, premiumOption),
                            null, location, InPlaceOptionsDialogFragment.Theme.DARK, 16)
                        // The result handler is attached before show, so a selection made right
                        // after the popup opens still reaches the activity.
                        optionsDialog.resultHandler = OptionsDialogResultHandler(onResolutionSelectorClick)
                        optionsDialog.show(onResolutionSelectorClick.supportFragmentManager, "In-place options tag")
                    }
                } else {
                    onResolutionSelectorClick.showUnavailable()
                }
            }

            else -> {
                val mediaEditActivity = target as MediaEditActivity
                // The editor's state is replaced by its initial state, and the steps below copy
                // the matching initial values into each view.
                mediaEditActivity.state = mediaEditActivity.initialState
                val cropCanvas = mediaEditActivity.binding.cropCanvas
                val initialOrientation = mediaEditActivity.initialState.orientation
                val cropRect = mediaEditActivity.initialState.cropRect
                val fadeAnim = cropCanvas.animator
                // A running canvas animation is cancelled before the initial orientation and crop
                // are applied.
                if (fadeAnim != null) {
                    fadeAnim.cancel()
                }
                cropCanvas.orientation = initialOrientation
                cropCanvas.cropRect = cropRect
                // Clearing the anchor and point drops any half-finished drag, so the refreshed
                // canvas shows only the restored crop.
                cropCanvas.dragAnchor = null
                cropCanvas.dragPoint = null
                cropCanvas.refresh()
                mediaEditActivity.updateFitMode()

                val binding = mediaEditActivity.binding
                val initialState = mediaEditActivity.initialState
                val switchMaterial = binding.saveButton
                // The save switch shows the initial saveEnabled value, and the done button is then
                // updated from the same initial state.
                switchMaterial.setChecked(initialState.saveEnabled)

                mediaEditActivity.updateDoneButton(mediaEditActivity.initialState)
                val editRequest = mediaEditActivity.request
                if (editRequest.isVideo) {
                    // For a video lacking info or a preview, the handler stops here, after the
                    // crop and buttons are reset but with trim and playback unchanged.
                    val videoInfo = mediaEditActivity.videoInfo ?: return
                    val videoPreview = mediaEditActivity.videoPreview ?: return
                    val player = videoPreview.player
                    val state = mediaEditActivity.initialState
                    // Limit playback to the initial trim range
                    val range = TrimRange(videoInfo.durationMs, editRequest.clipStartMs, editRequest.clipEndMs, state.trimStartMs, state.trimEndMs)
                    mediaEditActivity.trimRange = range
                    mediaEditActivity.binding.trimmer.setRange(range)
                    player.pause()
                    // Playback is paused, then the loop is narrowed to the range, then it seeks to
                    // the range start before the preview restarts.
                    val loopStartMs = range.start
                    val loopEndMs = range.end
                    videoPreview.loopStartMs = loopStartMs
                    videoPreview.loopEndMs = loopEndMs
                    player.seek(5, loopStartMs)
                    mediaEditActivity.restartVideoPreview()
                } else {
                    val bitmap = editRequest.bitmap
                    // For images, the preview update is told whether the request has no bitmap.
                    mediaEditActivity.updateImagePreview(bitmap == null)
                }
            }
        }
    }
}
