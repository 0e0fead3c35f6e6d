package databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout

/**
 * The views of activity_point_setting.
 */
class ActivityPointSettingBinding(
    @JvmField val root: View,
    @JvmField val appBarLayout: AppBarLayout?,
    @JvmField val strengthLabelTextView: TextView,
    @JvmField val colorButton: Button,
    @JvmField val doneButton: Button,
    @JvmField val viewPager: ViewPager,
)
