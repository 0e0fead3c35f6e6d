// A plain stand-in for the per-app languages of AppCompatDelegate in appcompat 1.6
// (setApplicationLocales, getApplicationLocales): the build has appcompat 1.3.1, as the newer ones
// need an androidx.core whose resources Debian's aapt can't read. Its callers import it under
// AppCompatDelegate's name and hand it a context. On Android 13 and later the languages are the
// system's LocaleManager's, as with appcompat; before, they are kept for the process only.
package androidx.appcompat.app

import android.app.LocaleManager
import android.content.Context
import android.os.Build
import android.os.LocaleList
import androidx.core.os.LocaleListCompat

object ApplicationLocales {
    private var locales = LocaleListCompat.getEmptyLocaleList()

    @JvmStatic
    fun setApplicationLocales(context: Context, locales: LocaleListCompat) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.getSystemService(LocaleManager::class.java)!!.applicationLocales = LocaleList.forLanguageTags(locales.toLanguageTags())
        } else {
            this.locales = locales
        }
    }

    @JvmStatic
    fun getApplicationLocales(context: Context): LocaleListCompat =
        if (Build.VERSION.SDK_INT >= 33) {
            LocaleListCompat.forLanguageTags(context.getSystemService(LocaleManager::class.java)!!.applicationLocales.toLanguageTags())
        } else {
            locales
        }
}
