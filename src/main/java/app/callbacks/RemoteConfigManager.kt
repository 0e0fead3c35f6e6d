/*
 * Sets up a Firebase Remote Config instance at construction and answers one boolean flag. The
 * constructor fetches the instance and schedules a settings object on the instance's executor. It
 * then parses a defaults XML resource of entry, key and value tags into a map and submits that map
 * as defaults. isCalleNorEnabled resolves route_sync_enabled from active values first, then from
 * defaults, and otherwise returns false.
 */
package app.callbacks

import android.util.Log
import com.google.android.gms.tasks.Tasks
import io.belledex.travelboast.R
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import hg.e_2
import hg.n_2
import hg.j_2
import hg.c_2
import ig.i
import xp.JsonMap

class RemoteConfigManager {

    val remoteConfig: e_2
    val lock: Any
    val listeners: ArrayList<Any?>
    var fetched: Boolean

    init {
        this.remoteConfig = pe.f_2.d().b(n_2::class.java).b()
        this.lock = Object()
        this.listeners = ArrayList<Any?>()
        this.fetched = false

        val builder = j_2.a_2()
        builder.a = com.google.firebase.remoteconfig.internal.c_2.i
        builder.a = 3600L
        val xmlResId = R.xml.remote_config_defaults
        val settings = j_2(builder)

        // Tasks.call runs the callable on that executor asynchronously, so the constructor does
        // not wait for the settings.
        Tasks.call(this.remoteConfig.c, c_2(remoteConfig, settings))

        // Reads the key/value entries of the defaults XML
        val context = this.remoteConfig.a
        // If resources are missing or parsing throws, the map stays empty or keeps only the
        // entries read so far, and it is still submitted below.
        val map = HashMap<String, String>()
        try {
            val resources = context.resources
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                    "Could not find the resources of the current context while trying to set defaults from an XML.")
            } else {
                val xml = resources.getXml(xmlResId)
                try {
                // A start tag records the current tag name, text under key or value fills that
                // slot, and closing an entry tag commits the pair.
                var eventType = xml.eventType
                var tagName: String? = null
                var key: String? = null
                var value: String? = null
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xml.name
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // Key and value are cleared after every entry, so a pair missing one part
                        // is logged and dropped rather than carried into the next entry; an entry
                        // with only a key adds nothing.
                        if (xml.name == "entry") {
                            if (key != null && value != null) {
                                map[key] = value
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                    "An entry in the defaults XML has an invalid key and/or value tag.")
                            }
                            key = null
                            value = null
                        }
                        // Because the tag name is cleared at every end tag, text that follows an
                        // end tag is not taken as key or value text.
                        tagName = null
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        when (tagName) {
                            "key" -> key = xml.text
                            "value" -> value = xml.text
                            else -> Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.")
                        }
                    }
                    eventType = xml.next()
                }
                } finally {
                    // Closing in finally releases the parser even when parsing throws.
                    xml.close()
                }
            }
        } catch (e: XmlPullParserException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        } catch (e: IOException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        }

        var result: com.google.firebase.remoteconfig.internal.b_2? = null
        try {
            // If building the container throws xp.b_2, result stays null and no defaults are
            // stored.
            result = com.google.firebase.remoteconfig.internal.b_2.c().apply { a = JsonMap(map) }.a()
        } catch (e: xp.b_2) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e)
            Tasks.forResult<Void?>(null)
        }

        if (result != null) {
            // Defaults are stored asynchronously, and the chained task runs only on success.
            this.remoteConfig.f.d(result).onSuccessTask(bf.t_2.INSTANCE, ab.c2_2(5))
        }
    }

    /**
     * Each candidate string returns true when it matches i.e and false when it matches i.f; a
     * string matching neither falls through. When neither the active nor the default value
     * decides, i.c is called with the key and "Boolean", and the method returns false.
     */
    fun isCalleNorEnabled(): Boolean {
        // Active values win over the defaults
        val handler = this.remoteConfig.h
        val activeConfigs = handler.c
        val activeValue = i.b(activeConfigs, "route_sync_enabled")
        if (activeValue != null) {
            if (i.e.matcher(activeValue).matches()) {
                // Only a match on the active value calls handler.a with the key and the active
                // configs; matches on the default value return without it.
                handler.a("route_sync_enabled", activeConfigs.c())
                return true
            }

            if (i.f.matcher(activeValue).matches()) {
                handler.a("route_sync_enabled", activeConfigs.c())
                return false
            }
        }

        // Reached when the active value is absent or matches neither pattern; an active value such
        // as one fitting neither falls back to the default.
        val defaultValue = i.b(handler.d, "route_sync_enabled")
        if (defaultValue != null) {
            if (i.e.matcher(defaultValue).matches()) {
                return true
            }

            if (i.f.matcher(defaultValue).matches()) {
                return false
            }
        }

        i.c("route_sync_enabled", "Boolean")
        return false
    }
}
