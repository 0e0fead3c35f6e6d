/*
 * Dispatches a view click by the integer action chosen at construction, casting the untyped target
 * to the class that action expects: FAQ item actions, an assets loading dialog, a premium
 * subscribe prompt, an in-place options menu for video preview, a prompt fragment and a debug stop
 * flag. A target that does not match its action fails with ClassCastException at click time, not
 * when the listener is built.
 */
package app.faq

import android.view.View
import elveria.ElveRiaPromptFragment
import app.handlers.SwitchFunction
import io.belledex.travelboast.AssetsLoadingDialog
import io.belledex.travelboast.InPlaceOptionsDialogFragment
import io.belledex.travelboast.PremiumModelActivity
import io.belledex.travelboast.SubscribeDialog
import io.belledex.travelboast.VideoPreviewActivity
import io.belledex.travelboast.liftsubject.VideoSubjectSegDebugActivity

class ActionClickListener(val target: Any, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                (target as FaqItemAdapter).onActionClick?.invoke()
            }
            1 -> {
                (target as AssetsLoadingDialog).let {
                    // The cancel callback runs only while loading is in progress, but r0 is called
                    // in every state.
                    if (it.state == AssetsLoadingDialog.LoadingState.IN_PROGRESS) {
                        it.onCancel?.invoke()
                    }
                    it.r0(false, false)
                }
            }
            2 -> {
                (target as PremiumModelActivity).also {
                    SubscribeDialog().apply {
                        listener = it
                    }.show(it.supportFragmentManager, "Subscribe tag")
                }
            }

            3 -> {
                (target as VideoPreviewActivity).let { activity ->
                    val parent = activity.binding.optionsButton
                    // p ends as the button's horizontal centre and top edge on screen; e.g. a
                    // button at screen x 300 with width 80 gives p[0] = 340.
                    val p = intArrayOf(0, 0)
                    parent.getLocationOnScreen(p)
                    p[0] += parent.width / 2
                    // e.g. with 3 preview options and the current one at ordinal 0, the
                    // preselected index is 3 - 1 - 0 = 2.
                    InPlaceOptionsDialogFragment.Companion.create(
                        activity,
                        listOf<Int>().map { strId ->
                            InPlaceOptionsDialogFragment.Option(false, 14, activity.getString(strId), null, false)
                        }.toTypedArray(),
                        // Options are listed in reverse enum order.
                        VideoPreviewActivity.PreviewOption.values().size - 1 - VideoPreviewActivity.Settings.current.ordinal,
                        p,
                        InPlaceOptionsDialogFragment.Theme.DARK,
                        16,
                    ).apply {
                        onOptionSelected = SwitchFunction(activity, 0)
                    }.show(activity.supportFragmentManager, "In-place options tag")
                }
            }

            4 -> {
                (target as ElveRiaPromptFragment).processFreeFlow()
            }
            else -> {
                (target as VideoSubjectSegDebugActivity).stopRequested?.set(true)
            }
        }
    }
}
