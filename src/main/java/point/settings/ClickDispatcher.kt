/*
 * Routes a click by kind: kind 0 calls b() on a PointSettingFragment's suggestionAdapter, and any
 * other kind invokes a RoutePreviewAdapter's routeFormatter if one is set.
 */
package point.settings

import android.view.View
import io.belledex.travelboast.user.RoutePreviewAdapter

class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as PointSettingFragment).suggestionAdapter.b()
            else -> (target as RoutePreviewAdapter).routeFormatter?.invoke()
        }
    }
}
