/*
 * Small extensions for reading the first configured locale, choosing a value by night mode, and
 * opening a URL taken from a string resource.
 */
package app.hinge

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import androidx.annotation.StringRes
import java.util.Locale

/**
 * 返回设置中选中的语言<br>
 * Get locale that selected in settings
 */
fun Configuration.getLocale(): Locale {
    val locales = this.locales
    // An empty locale list falls back to Locale.getDefault().
    return if (locales.isEmpty) {
        null
    } else {
        locales[0]
    } ?: Locale.getDefault()
}

/**
 * 根据当前夜间模式的启用状况, 返回指定的值<br>
 * Return the value that corresponding to current night mode
 */
fun <T> Context.selectByNightMode(
	dayValue: T,
	nightValue: T,
): T {
	val mode: Int = this.resources.configuration.uiMode
	val modeMask: Int = Configuration.UI_MODE_NIGHT_MASK
	// An undefined night mode counts as day.
	return when (mode and modeMask) {
		Configuration.UI_MODE_NIGHT_YES ->
			nightValue
		Configuration.UI_MODE_NIGHT_NO ->
			dayValue
		else ->
			dayValue
	}
}

fun Context.openUrlFromResource(@StringRes uri: Int) {
	val uriText: String = getString(uri)
	val sendIntent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriText))
	// Throws ActivityNotFoundException if nothing handles the view intent.
	startActivity(sendIntent)
}
