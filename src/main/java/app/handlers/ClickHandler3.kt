/*
 * Dispatches a click by kind to one of two actions. Kind 0 treats p1 as a VideoPreviewActivity.
 * When both the free and the subscription resolution tables of ResolutionOptions have an entry for
 * the selected frame format, it opens a dark in-place options dialog anchored on the resolution
 * button; otherwise the activity continues without options. Any other kind treats p1 as a
 * MyProfileFragment, clears its active profile, opens the ACCOUNT section and then calls
 * onBackPressed on what h0() returns.
 */
package app.handlers

import android.view.View
import app.input.Joiner
import app.profile.MyProfileFragment
import app.resolution.ResolutionOptions
import io.belledex.travelboast.AdAvailability
import io.belledex.travelboast.BillingHelper
import io.belledex.travelboast.InPlaceOptionsDialogFragment
import io.belledex.travelboast.R
import io.belledex.travelboast.VideoPreviewActivity

class ClickHandler3(val p1: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val activity = p1 as VideoPreviewActivity
                // An empty subscription table skips both lookups and goes straight to
                // continueWithoutOptions.
                if (!ResolutionOptions.getInstance().subscriptionResolutions.isEmpty()) {
                    val anchor = activity.binding.resolutionButton
                    // p receives the anchor's top-left screen position, and only x is then moved
                    // to the centre. For example, left 100 with width 80 gives 140, while y stays
                    // at the top edge.
                    val p = IntArray(2)
                    anchor.getLocationOnScreen(p)
                    // Center the options horizontally on the anchor view
                    p[0] = anchor.width / 2 + p[0]

                    val freeOptions = ResolutionOptions.getInstance()
                    val freeFormat = VideoPreviewActivity.FrameSettings.selectedFrameFormat()
                    val freeResolutions = freeOptions.freeResolutions
                    // The containsKey check gives null for a format missing from the table, and a
                    // null on either side leads to continueWithoutOptions below.
                    val freeAlternative = if (freeResolutions.containsKey(freeFormat)) freeResolutions[freeFormat] else null

                    val paidOptions = ResolutionOptions.getInstance()
                    val paidFormat = VideoPreviewActivity.FrameSettings.selectedFrameFormat()
                    val paidResolutions = paidOptions.subscriptionResolutions
                    val paidAlternative = if (paidResolutions.containsKey(paidFormat)) paidResolutions[paidFormat] else null

                    if (freeAlternative != null && paidAlternative != null) {
                        val skuFree = AdAvailability.isAdAvailable(activity)
                        val hasPurchases = BillingHelper.hasCachedPurchases()
                        val button3text = "${freeAlternative.width} x ${freeAlternative.height}"
                        // The free option's subtitle depends on purchases and ads. With no cached
                        // purchases and an ad available, it is the free text and the watch-ad text
                        // joined by a space. With no purchases and no ad, it is the free text
                        // alone. With cached purchases, it is null.
                        val button2Text = if (!hasPurchases && skuFree) {
                            Joiner.join(
                                activity.getString(R.string.resolution_selector_free),
                                " ",
                                activity.getString(R.string.resolution_selector_watch_ad)
                            )
                        } else if (!hasPurchases) {
                            activity.getString(R.string.resolution_selector_free)
                        } else {
                            null
                        }

                        val button2 = InPlaceOptionsDialogFragment.Option(false, 12, button3text, button2Text, false)
                        val button4text = "${paidAlternative.width} x ${paidAlternative.height}"
                        // The subscription subtitle is shown when an ad is available or nothing is
                        // purchased, so it is hidden only when purchases are cached and no ad is
                        // available.
                        val buttonText = if (skuFree || !hasPurchases) activity.getString(R.string.resolution_selector_subscription) else null

                        // The options are passed free first and paid second, with the centred
                        // point p as the anchor. ResolutionOptionListener then receives the
                        // selection.
                        val fragment = InPlaceOptionsDialogFragment.newInstance(
                            activity,
                            arrayOf(button2, InPlaceOptionsDialogFragment.Option(false, 12, button4text, buttonText, false)),
                            null,
                            p,
                            InPlaceOptionsDialogFragment.Theme.DARK,
                            16
                        )
                        fragment.onOptionSelected = ResolutionOptionListener(activity)
                        fragment.v0(activity.R(), "In-place options tag")
                    } else {
                        activity.continueWithoutOptions()
                    }
                } else {
                    activity.continueWithoutOptions()
                }
            }
            else -> {
                val fragment = p1 as MyProfileFragment
                fragment.profileManager.setActiveProfile(null)
                fragment.openSection(MyProfileFragment.Section.ACCOUNT)
                fragment.h0().onBackPressed()
            }
        }
    }
}
