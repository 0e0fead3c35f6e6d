// A plain stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which is not
// served: only the members the app calls. It never fetches: fetchAndActivate completes at once
// with false (nothing new activated), so the defaults stay in force.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {

    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    /** A key with no value fetched is false, as the SDK gives it. */
    fun getBoolean(key: String): Boolean = false

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
