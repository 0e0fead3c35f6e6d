/*
 * Serves four fixed settings pages to a pager, creating every fragment up front with its index and
 * the shared end_point flag as arguments. Because getItemPosition returns POSITION_NONE, the pager
 * re-adds pages on a data change, and refreshPages asks each page to rebuild its selection.
 */
package sm

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class SettingsPagerAdapter(fragmentManager: FragmentManager, val endPoint: Boolean) : FragmentPagerAdapter(fragmentManager) {

    val pageCount = 4
    val titles = listOf("One", "Two", "Three", "Four")
    val pages = (0 until 4).map {
        PointSettingsPageFragment().apply {
            arguments = Bundle().apply { putInt("index", it); putBoolean("end_point", endPoint) }
        }
    }

    override fun getCount() = pageCount

    // POSITION_NONE: pages are always recreated when the data set changes
    override fun getItemPosition(`object`: Any): Int = -2

    override fun getItem(position: Int): Fragment = pages[position]

    fun getDescriptionPage() = pages[3]

    fun refreshPages() = pages.forEach(PointSettingsPageFragment::updateSelection)
}
