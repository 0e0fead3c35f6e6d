/*
 * Handles clicks for five hosts, chosen by kind. They are an idea-sharing dialog under the FAQ
 * screen, a debug download service, a color picker anchored under a button, a yearly subscription
 * purchase, and the account-deletion web page. The target is cast to the host kind expects, so a
 * mismatch throws.
 */
package app.faq

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import io.belledex.travelboast.R

class DialogClickListener(val target: Any, val kind: Int) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View) {
        when (kind) {
            0 -> {
                // Nothing happens unless the settings screen sits inside an FaqFragment, which
                // then supplies the context and is handed to the send listener.
                val frag = ((target as app.faq.SettingsFragment).parentFragment as? app.faq.FaqFragment) ?: return
                val ctx = frag.requireContext()

                val li = faq.SendIdeaListener(frag)
                val pi = app.auth.NoOpClickListener()

                val builder = AlertDialog.Builder(ctx, R.style.MyDialog)
                    .setPositiveButton(R.string.ask_question_dialog_send_button, li)
                    .setNegativeButton(android.R.string.cancel, pi)

                // A custom title view stands in for the plain dialog title so long text wraps over
                // any number of lines and is never ellipsized. Padding is 24dp on the sides, 16dp
                // on top and 8dp below.
                val tv = android.widget.TextView(ctx).apply {
                    setText(R.string.share_idea_dialog_title)
                    setTextAppearance(ctx, com.mapbox.maps.R.style.TextAppearance_AppCompat_Title)
                    setPadding(
                        app.faq.FaqFragment.dpToPx(24, ctx), app.faq.FaqFragment.dpToPx(16, ctx),
                        app.faq.FaqFragment.dpToPx(24, ctx), app.faq.FaqFragment.dpToPx(8, ctx)
                    )
                    isSingleLine = false
                    maxLines = Int.MAX_VALUE
                    ellipsize = null
                }
                builder.setCustomTitle(tv)

                val dialog = builder.create()
                dialog.show()
            }
            1 -> {
                val target = target as io.belledex.travelboast.DebugActivity
                val service = io.belledex.travelboast.TravelBoastTestService.createIntent(target, io.belledex.travelboast.TravelBoastTestService.Action.START_DOWNLOADING)
                target.startService(service)
            }
            2 -> {
                val target = target as io.belledex.travelboast.PointSettingActivity
                val b = target.binding
                val w = b.colorButton
                // coords receives the button's top-left position on screen, and y is then moved
                // below the button. For a 40px-tall button, 40 * 0.25 = 10, so y grows by 10 + 40
                // = 50.
                val coords = IntArray(2)
                w.getLocationOnScreen(coords)
                // Point the picker a quarter of the button height below its bottom edge
                coords[1] += (w.height * 0.25).toInt() + w.height
                val options = io.belledex.travelboast.PointSettingActivity.p0
                // The preselected index is the first non-custom option whose color equals
                // selectedColor. It is -1 when none match, and -1 is still stored. It is null when
                // no color is selected, and then SELECTED_OPTION is left out of the arguments.
                val selectedIndex = target.selectedColor?.let { value ->
                    options.indexOfFirst { !it.isCustom && it.color == value.toInt() }
                }

                val optionsArray = options.toTypedArray()
                // Background and text colors are resolved from resources and passed as plain ints
                // under separate light-mode and dark-mode keys.
                val bgColor = ContextCompat.getColor(target, R.color.in_place_options_bg)
                val bgColorDark = ContextCompat.getColor(target, R.color.in_place_options_bg_dark_mode)
                val textColor = ContextCompat.getColor(target, R.color.in_place_options_text)
                val textColorDark = ContextCompat.getColor(target, R.color.in_place_options_text_dark_mode)

                val dialog = io.belledex.travelboast.ColorPickerDialogFragment().apply {
                    arguments = android.os.Bundle().apply {
                        putParcelableArray("OPTIONS", optionsArray)
                        selectedIndex?.let { putInt("SELECTED_OPTION", it) }
                        putIntArray("POINT_TO", coords)
                        putBoolean("AT_BOTTOM", true)
                        putInt("BG_COLOR_LIGHT_MODE", bgColor)
                        putInt("BG_COLOR_DARK_MODE", bgColorDark)
                        putInt("TEXT_COLOR_LIGHT_MODE", textColor)
                        putInt("TEXT_COLOR_DARK_MODE", textColorDark)
                    }
                    // PickerSelectionHandler gets kind 0, the activity, and the same options list
                    // that was passed to the dialog as an array.
                    onDismissCallback = app.handlers.PickerSelectionHandler(0, target, options)
                }
                dialog.show(target.supportFragmentManager, "Color picker dialog tag")
            }
            3 -> {
                val target = target as io.belledex.travelboast.SubscribeDialog
                // The purchase launches only when both a yearly plan and a host activity are
                // present; otherwise the click is ignored.
                target.yearlyPlan?.let { plan -> target.hostActivity?.let { activity -> io.belledex.travelboast.BillingHelper.launchSubscription(activity, plan) } }
            }
            else -> {
                // Without an attached context the click does nothing; otherwise the
                // account-deletion URL is read from resources and opened.
                val context = (target as app.profile.LoginFragment).context ?: return
                util.Links.openUrl(R.string.delete_account_web_page_url, context)
            }
        }
    }
}
