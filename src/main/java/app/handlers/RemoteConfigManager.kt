/*
 * Builds a remote config instance once, when the object is constructed. It applies fetch settings,
 * parses bundled key/value defaults from an XML resource into a map, and stores that map as a
 * defaults container. The isCalleNorEnabled getter then reads the route_sync_enabled flag, trying
 * activated values before defaults and parsing strings against true and false patterns. Parse or
 * conversion failures are logged and never thrown, so construction always yields the instance,
 * possibly without stored defaults.
 */
package app.handlers

import android.content.Context
import android.content.res.Resources
import android.util.Log
import com.google.android.gms.tasks.Tasks
import io.belledex.travelboast.R
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class RemoteConfigManager {
    val remoteConfig: zf.e_2 = run {
        val remoteConfig: zf.e_2 = he.f_2.d().b(zf.n_2::class.java).b()
        val settingsBuilder = zf.j_2.a_2()
        settingsBuilder.a = com.google.firebase.remoteconfig.internal.c_2.i
        settingsBuilder.a = 3600L
        val settings = zf.j_2(settingsBuilder)
        // Tasks.call runs on the executor remoteConfig.c, and the initializer does not wait for it
        // to finish.
        Tasks.call(remoteConfig.c, zf.c_2(remoteConfig, settings))

        // Read the default values from the bundled XML resource.
        val context: Context = remoteConfig.a
        // The map stays empty if resources are missing or parsing fails at once. Pairs read before
        // an exception are kept and still stored.
        val defaults = HashMap<String, String>()
        try {
            val resources: Resources? = context.resources
            if (resources == null) {
                Log.e(
                    "FirebaseRemoteConfig",
                    "Could not find the resources of the current context while trying to set defaults from an XML."
                )
            } else {
                val xml = resources.getXml(R.xml.remote_config_defaults)
                try {
                // Pull-parser state machine: START_TAG remembers the tag name, TEXT under key or
                // value stores the text, and the closing entry tag commits the pair. For example,
                // <entry><key>a</key><value>1</value></entry> yields defaults["a"] = "1", and a
                // repeated key keeps the last value.
                var eventType = xml.eventType
                var tagName: String? = null
                var key: String? = null
                var value: String? = null
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xml.name
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xml.name == "entry") {
                            // An entry that lacks a key or a value is logged and dropped. Both are
                            // cleared afterwards either way, so nothing carries into the next
                            // entry.
                            if (key != null && value != null) {
                                defaults[key] = value
                            } else {
                                Log.w(
                                    "FirebaseRemoteConfig",
                                    "An entry in the defaults XML has an invalid key and/or value tag."
                                )
                            }
                            key = null
                            value = null
                        }
                        // tagName is cleared on every end tag, so text that follows a closing tag
                        // is not taken as a key or value.
                        tagName = null
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        when (tagName) {
                            "key" -> key = xml.text
                            "value" -> value = xml.text
                            else -> Log.w(
                                "FirebaseRemoteConfig",
                                "Encountered an unexpected tag while parsing the defaults XML."
                            )
                        }
                    }
                    eventType = xml.next()
                }
                } finally {
                    // The parser is closed even when parsing throws; the outer catch then logs the
                    // error.
                    xml.close()
                }
            }
        } catch (e: XmlPullParserException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        } catch (e: IOException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        }

        // If the defaults map cannot be converted, the error is logged and the instance is
        // returned without any defaults stored.
        val container: com.google.firebase.remoteconfig.internal.b_2 = try {
            val containerBuilder = com.google.firebase.remoteconfig.internal.b_2.c()
            containerBuilder.a = pp.c_2(defaults)
            containerBuilder.a()
        } catch (e: pp.b_2) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e)
            Tasks.forResult<Any?>(null)
            return@run remoteConfig
        }
        // The container is stored asynchronously, and the initializer returns before that
        // completes.
        remoteConfig.f.d(container).onSuccessTask(te.o_2.INSTANCE, a1.b_2(10))
        remoteConfig
    }

    /** Configurable variable for enabling route sync.  */
    val isCalleNorEnabled: Boolean
        get() {
            // The activated value is checked first, then the default. A value that matches neither
            // pattern falls through to the next source.
            val handler = remoteConfig.h
            val falsePattern = ag.l_2.f
            val truePattern = ag.l_2.e
            val activatedCache = handler.c
            val activatedValue = ag.l_2.b(activatedCache, "route_sync_enabled")
            if (activatedValue != null) {
                if (truePattern.matcher(activatedValue).matches()) {
                    // handler.a is called only when the activated value decides the result; a
                    // result decided by the default does not call it.
                    handler.a("route_sync_enabled", activatedCache.c())
                    return true
                }
                if (falsePattern.matcher(activatedValue).matches()) {
                    handler.a("route_sync_enabled", activatedCache.c())
                    return false
                }
            }
            // This is reached when the activated value is missing or matches neither pattern.
            val defaultValue = ag.l_2.b(handler.d, "route_sync_enabled")
            if (defaultValue != null) {
                if (truePattern.matcher(defaultValue).matches()) {
                    return true
                }
                if (falsePattern.matcher(defaultValue).matches()) {
                    return false
                }
            }
            // When neither source holds a valid boolean, ag.l_2.c is called with the key and the
            // type name, and the getter returns false.
            ag.l_2.c("route_sync_enabled", "Boolean")
            return false
        }

    var loaded: Boolean = false
    val listeners = ArrayList<Any?>()
    val lock = Any()
}
