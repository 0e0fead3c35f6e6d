/*
 * Forwards every focus change to the wrapped delegate. Only when the view gains focus does it
 * collapse the activity's app bar, and only if one is bound; losing focus leaves the bar
 * unchanged.
 */
package point.settings

import android.view.View
import io.belledex.travelboast.PointSettingActivity

class FocusAppBarListener(
    private val delegate: View.OnFocusChangeListener,
    private val activity: PointSettingActivity
): View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        delegate.onFocusChange(view, hasFocus)
        if (hasFocus) {
            val appBar = activity.binding.appBar
            appBar?.setExpanded(false)
        }
    }
}
