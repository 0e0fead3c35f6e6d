package services

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Holds the Firebase Remote Config instance and tells its listeners once the first fetch has
 * completed, whether it succeeded or not.
 */
class RemoteConfig {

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
}
