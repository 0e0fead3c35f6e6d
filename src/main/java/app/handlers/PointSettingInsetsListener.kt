/*
 * Reacts to window insets on the point settings screen. It grows the app bar and toolbar by the
 * top inset, gives the first page's settings list the bottom inset, and passes the insets on to
 * the app bar. In landscape it also attaches a navigation insets listener to the bottom
 * navigation. The insets are returned unchanged, so they are not consumed here.
 */
package app.handlers

import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import androidx.core.view.ViewCompat
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.PointSettingsAdapter
import io.belledex.travelboast.R

/**
 * Handler for PointSettingActivity window insets.
 *
 * Adjusts view heights and notifies the settings list of the bottom inset.
 */
class PointSettingInsetsListener(
    private val activity: PointSettingActivity,
) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsets,
    ): WindowInsets {
        val typedValue = TypedValue()
        // resolveAttribute fills typedValue with the theme's action bar size as a complex
        // dimension, and complexToDimensionPixelSize converts it to whole pixels for the display
        // density.
        activity.theme.resolveAttribute(
            android.R.attr.actionBarSize,
            typedValue,
            true,
        )
        val actionBarHeight =
            TypedValue.complexToDimensionPixelSize(
                typedValue.data,
                activity.resources.displayMetrics,
            )
        // getDimension returns pixels as a float, and toInt truncates it, so 56.7 becomes 56.
        val appBarHeight = activity.resources.getDimension(R.dimen.model_app_bar_height).toInt()
        val bottomInset = insets.systemWindowInsetBottom
        val topInset = insets.systemWindowInsetTop

        // Adjust app bar and toolbar heights
        val binding1 = activity.binding
        // When the binding holds no app bar, its height change is skipped.
        binding1.appBar?.let { appBar ->
            val layoutParams = appBar.layoutParams
            // Each height is the base plus the top inset, for example 56 px + 24 px = 80 px.
            // Starting from the base every time keeps repeated passes from adding the inset twice.
            layoutParams.height = appBarHeight + topInset
            appBar.layoutParams = layoutParams
        }

        val binding2 = activity.binding
        val toolbar = binding2.toolbar
        val layoutParams = toolbar.layoutParams
        layoutParams.height = actionBarHeight + topInset
        toolbar.layoutParams = layoutParams

        // Update the bottom inset of the settings list and refresh its last spacer item
        val viewPagerAdapter = activity.viewPagerAdapter
        // fragments must hold at least one entry, or this throws.
        val listAdapter = viewPagerAdapter.fragments[0].listAdapter
        if (listAdapter.bottomInset != bottomInset) {
            listAdapter.bottomInset = bottomInset
            val items = listAdapter.items
            // Walks backward from the end to find the last SpacerItem. After previous() returns
            // it, nextIndex() is that item's index, so [A, Spacer, B] yields 1. A result of -1
            // means there is no spacer.
            val lastIndex = items.listIterator(items.size).let { iter ->
                while (iter.hasPrevious()) {
                    if (iter.previous() is PointSettingsAdapter.SpacerItem) {
                        return@let iter.nextIndex()
                    }
                }
                -1
            }
            if (lastIndex != -1) {
                // Rebinding only the spacer row lets it pick up the new inset without rebinding
                // the whole list.
                listAdapter.notifyItemRangeChanged(lastIndex, 1, null)
            }
        }

        // Pass the insets on to the app bar
        val binding3 = activity.binding
        val appBarView = binding3.appBar
        appBarView?.dispatchApplyWindowInsets(insets)

        // In landscape, install a window insets listener on the bottom navigation
        if (activity.resources.configuration.orientation == 2) {
            val binding4 = activity.binding
            val bottomNavigation = binding4.bottomNavigation
            ViewCompat.setOnApplyWindowInsetsListener(bottomNavigation, NavigationInsetsListener(0))
        }

        return insets
    }
}
