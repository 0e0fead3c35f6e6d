/*
 * Forwards every focus change to the wrapped listener, then collapses the point-setting activity's
 * app bar on gaining focus, if its binding has one.
 */
package sm

import android.view.View
import io.belledex.travelboast.PointSettingActivity

class CollapseAppBarOnFocusListenerCopy(private val delegate: View.OnFocusChangeListener, private val activity: PointSettingActivity) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            delegate.onFocusChange(v, hasFocus)
            if (hasFocus)
                activity.binding.appBarLayout?.setExpanded(false)
        }
    }
