/*
 * Forwards every window-insets callback to the map activity's applyInsets; the view argument is
 * ignored and nothing is returned.
 */
package app.callbacks

import android.view.View
import androidx.core.view.WindowInsetsCompat
import io.belledex.travelboast.MapActivity

class MapInsetsListener2(
    val activity: MapActivity,
) : Function2<View, WindowInsetsCompat, Unit> {

    override fun invoke(view: View, insets: WindowInsetsCompat) {
        activity.applyInsets(insets)
    }

}
