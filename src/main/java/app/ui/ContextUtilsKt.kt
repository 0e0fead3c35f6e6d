/*
 * Context helpers that read the primary locale, pick a value for day or night mode, and open a URL
 * held in a string resource.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import androidx.annotation.StringRes
import java.util.Locale

/**
 * The default locale is used both when the list is empty and when its first entry is null.
 */
fun Configuration.getPrimaryLocale(): Locale = if (locales.isEmpty) Locale.getDefault() else locales.get(0) ?: Locale.getDefault()

fun <T> Context.pickByNightMode(day: T, night: T): T =
    if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
        night
    else
        day

fun Context.openUrl(@StringRes url: Int) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(url))))
}
