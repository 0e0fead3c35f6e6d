/*
 * Once a snapshot style finishes loading, sets the style's projection and then, unless the tag is
 * "local", picks a locale and passes it with the style to androidx.lifecycle.o_2.c. A non-empty
 * tag gives the locale directly; otherwise the app context's primary configuration locale is used,
 * or English without a context.
 */
package app.media2

import android.content.Context
import app.hinge.LocaleUtils
import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleException
import com.mapbox.maps.SnapshotStyleListener
import com.mapbox.maps.Style
import java.util.HashMap
import java.util.Locale

class LocaleStyleListener(val localeTag: String?) : SnapshotStyleListener {

    override fun onDidFailLoadingStyle(message: String) {}

    override fun onDidFinishLoadingStyle(style: Style) {
        val properties = HashMap<String, mh.a_2<*>>()
        properties["name"] = mh.a_2("name", nh.d_2.a)
        val values = HashMap<String, Value>()
        for ((key, property) in properties) {
            values[key] = property.c
        }
        // A failed projection is thrown as MapboxStyleException, so the locale step runs only
        // after the projection succeeds.
        val error = style.setStyleProjection(Value(values)).error
        if (error != null) {
            throw MapboxStyleException("Set projection failed: $error")
        }

        val tag = localeTag
        if (tag != "local") {
            val context: Context? = AppContext.context
            // A null or empty tag falls back to the device locale.
            val locale = if (tag != "" && tag != "local" && tag != null) {
                Locale.forLanguageTag(tag)
            } else if (context != null) {
                LocaleUtils.primaryLocale(context.resources.configuration)
            } else {
                Locale.ENGLISH
            }
            androidx.lifecycle.o_2.c(style, locale)
        }
    }

    override fun onDidFullyLoadStyle(style: Style) {}

    override fun onStyleImageMissing(imageId: String) {}
}
