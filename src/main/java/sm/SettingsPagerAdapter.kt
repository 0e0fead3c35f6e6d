package sm

import androidx.core.os.bundleOf
import androidx.fragment.app.i0_2
import androidx.fragment.app.q0_2

/**
 * Every page is built up front with its tab index and the shared end-point flag, so refreshPages
 * can reach all four even before they are shown.
 */
class SettingsPagerAdapter(fragmentManager: i0_2, val endPoint: Boolean) : q0_2(fragmentManager) {

    val pageCount = 4
    val titles = listOf("One", "Two", "Three", "Four")
    val pages = (0 until 4).map {
        PointSettingsPageFragment().apply {
            arguments = bundleOf("index" to it, "end_point" to endPoint)
        }
    }

    override fun c() = pageCount

    // POSITION_NONE: pages are always recreated when the data set changes
    override fun d(`object`: Any): Int = -2

    fun getThirdPage() = pages[3]

    fun refreshPages() = pages.forEach(PointSettingsPageFragment::updateSelection)
}
