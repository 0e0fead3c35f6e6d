/*
 * Sizes the app bar and toolbar to a fixed base height plus the top inset, so repeated callbacks
 * never grow them, and keeps the first page's list informed of the bottom inset. The list is
 * redrawn only when that inset changes, and then only its last inset row. In side-navigation mode
 * the content frame is also moved down by the top inset and given its own insets listener. The
 * insets are returned unconsumed.
 */
package app.callbacks

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.core.view.ViewCompat
import io.belledex.travelboast.ModelListAdapter
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.R

class PointSettingInsetsListener(
    val activity: PointSettingActivity,
) : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsets,
    ): WindowInsets {

        val heightValue = TypedValue().apply {
            activity.theme.resolveAttribute(android.R.attr.actionBarSize, this, true)
        }

        // Converts the theme's action bar size to pixels; for example 56dp at density 2 gives 112,
        // and with a 48px top inset the toolbar becomes 160px tall.
        val tabBaseHeight = TypedValue.complexToDimensionPixelSize(
            heightValue.data,
            activity.resources.displayMetrics
        )

        val tabExtension = activity.resources
            .getDimension(R.dimen.model_app_bar_height)
            .toInt()

        val bottomInset = insets.systemWindowInsetBottom
        val topInset = insets.systemWindowInsetTop

        val binding = activity.binding

        val tabLayout = binding.appBar
        if (tabLayout != null) {
            tabLayout.layoutParams.height = tabExtension + topInset
            // Assigning layoutParams back to the view makes it request a new layout with the
            // changed height.
            tabLayout.layoutParams = tabLayout.layoutParams
        }

        val toolbar = binding.toolbarContainer
        toolbar.layoutParams.height = tabBaseHeight + topInset
        toolbar.layoutParams = toolbar.layoutParams

        val pagerAdapter = activity.viewPagerAdapter
        val firstPage = pagerAdapter.pages[0]
        val list = firstPage.listAdapter

        if (list.bottomInset != bottomInset) {
            list.bottomInset = bottomInset

            val items = list.items

            // Only the trailing inset row depends on the bottom inset.
            val position = items.indexOfLast { it is ModelListAdapter.InsetItem }
            if (position != -1) {
                list.notifyItemRangeChanged(position, 1, null)
            }
        }

        tabLayout?.dispatchApplyWindowInsets(insets)

        if (activity.useSideNav) {
            val container = binding.contentFrame
            (container.layoutParams as ViewGroup.MarginLayoutParams).also {
                it.topMargin = topInset
            }
            container.layoutParams = container.layoutParams

            ViewCompat.setOnApplyWindowInsetsListener(
                container,
                com.google.android.gms.internal.firebase_auth_api.a_2(4)
            )
        }
        return insets
    }
}
