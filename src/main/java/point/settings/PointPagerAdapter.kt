/*
 * Creates four PointSettingFragment pages at construction, each given its index 0–3 and the shared
 * "end_point" flag, and reports that count from c(). refreshPages rebuilds every page's sections.
 * getSpecialPage returns the index-3 page, which the fragment lays out as its description list.
 */
package point.settings

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.p0_2

@Suppress("DEPRECATION")
class PointPagerAdapter(fragmentManager: FragmentManager, private val endPoint: Boolean) :
    p0_2(fragmentManager) {

    private val pageCount = 4
    private val tabTitles = listOf<String>()

    // List of all pages
    private val pages = (0 until pageCount).map { idx ->
        PointSettingFragment().also {
            it.m0(bundleOf("index" to idx, "end_point" to endPoint))
        }
    }

    fun refreshPages() {
        for (page in pages) {
            page.updateSections()
        }
    }

    fun getSpecialPage(): PointSettingFragment {
        return pages[3]
    }

    override fun c(): Int {
        return pageCount
    }

    // POSITION_NONE
    override fun d(`object`: Any): Int {
        return -2
    }
}
