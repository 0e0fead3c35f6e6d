/*
 * Turns a bottom-navigation item selection into a pager page change, using the activity's map from
 * menu item id to page index. For item ids 0 and 1 it also passes the id to the active fragment
 * and to that fragment's renderer. The activity and pager are read from the listener held in
 * navView.e, which is cast to PointSettingPagerListener.
 */
package app.nav

import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import app.callbacks.PointSettingPagerListener
import com.google.android.material.bottomnavigation.BottomNavigationView

class NavItemSelectListener(
    val navView: BottomNavigationView
) : MenuBuilder.Callback {
    /**
     * Moves the pager to the page mapped to [item].
     *
     * @return `true` when no page is mapped to the item, `false` otherwise.
     */
    override fun onMenuItemSelected(
        menu: MenuBuilder,
        item: MenuItem
    ): Boolean {
        navView.e?.let { selectedListener ->
            val listener = selectedListener as PointSettingPagerListener
            val activity = listener.activity
            val pager = listener.pager

            val menuIdToPageIndexMap = activity.menuIdToPageIndex
            // An item with no mapped page returns true at once, skipping both the page change and
            // the fragment update.
            val pageIndex = menuIdToPageIndexMap[item.itemId] ?: return true
            if (pager.currentItem != pageIndex) {
                // Runs only when the page will actually change, and always before the pager is
                // moved.
                activity.beforePageChange()
                pager.P = false
                pager.v(pageIndex, 0, true, false)
            }
            when (item.itemId) {
                // Only ids 0 and 1 reach the fragment, whether or not the page changed; the id is
                // stored both as atBottom and as the renderer's pendingIndex.
                0, 1 -> {
                    activity.activeFragment()?.let {
                        val itemId = item.itemId
                        it.atBottom = itemId
                        it.renderer?.let { renderer ->
                            renderer.pendingIndex = itemId
                        }
                    }
                }
            }
        }
        // Also reached when navView.e is null, so nothing happens and false is returned.
        return false
    }

    override fun onMenuModeChange(menu: MenuBuilder) {
    }
}
