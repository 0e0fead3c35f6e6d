package services

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.belledex.travelboast.R
import org.xmlpull.v1.XmlPullParser

/**
 * Holds the Firebase Remote Config instance and tells its listeners once the first fetch has
 * completed, whether it succeeded or not. Its defaults are the entries of R.xml.remote_config_defaults.
 */
class RemoteConfig(context: Context) {

    val firebaseConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    val lock = Any()
    val listeners = ArrayList<() -> Unit>()
    var fetched = false

    fun onFetchComplete(task: Task<Boolean>) {
        // Listeners run outside the lock, on a copy, so one may remove itself.
        val toNotify = synchronized(lock) {
            fetched = true
            ArrayList(listeners)
        }
        toNotify.forEach { it() }
    }

    init {
        // Each <entry> holds a <key> and a <value>.
        val defaults = HashMap<String, Any>()
        val xml = context.resources.getXml(R.xml.remote_config_defaults)
        var tag: String? = null
        var key: String? = null
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            when (xml.eventType) {
                XmlPullParser.START_TAG -> tag = xml.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> if (tag == "key") key = xml.text else if (tag == "value" && key != null) defaults[key] = xml.text
            }
        }
        xml.close()
        firebaseConfig.setDefaultsAsync(defaults)
    }

    /** Remote Config's route_sync_enabled: whether saved routes sync with the cloud. */
    fun isCalleNorEnabled(): Boolean = firebaseConfig.getBoolean("route_sync_enabled")
}
