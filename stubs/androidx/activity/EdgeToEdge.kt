// A plain stand-in for the edge-to-edge API of androidx.activity 1.8 (EdgeToEdge.kt): the build
// has activity 1.2.4 (appcompat 1.3.1's), as the newer ones need an androidx.core whose resources
// Debian's aapt can't read. The window draws behind the system bars, tinted with the styles'
// scrims; a dark style gets light icons.
@file:JvmName("EdgeToEdge")

package androidx.activity

import android.content.res.Configuration
import android.graphics.Color
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/** A system bar's scrim and icons; [isDark] null follows the night mode. */
class SystemBarStyle private constructor(val scrim: Int, val isDark: Boolean?) {
    companion object {
        @JvmStatic
        fun dark(scrim: Int) = SystemBarStyle(scrim, true)

        @JvmStatic
        fun auto(scrim: Int) = SystemBarStyle(scrim, null)
    }
}

@JvmOverloads
fun ComponentActivity.enableEdgeToEdge(
    statusBarStyle: SystemBarStyle = SystemBarStyle.auto(Color.TRANSPARENT),
    navigationBarStyle: SystemBarStyle = SystemBarStyle.auto(Color.TRANSPARENT),
) {
    val night = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = statusBarStyle.scrim
    window.navigationBarColor = navigationBarStyle.scrim
    WindowInsetsControllerCompat(window, window.decorView).run {
        isAppearanceLightStatusBars = !(statusBarStyle.isDark ?: night)
        isAppearanceLightNavigationBars = !(navigationBarStyle.isDark ?: night)
    }
}
