// A plain stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which is not
// served: only the members the app calls. It never fetches: fetchAndActivate completes at once
// with false (nothing new activated), so the defaults stay in force: a value is its default, and
// false for a boolean with none.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {

    private val defaults = HashMap<String, Any>()

    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        this.defaults.putAll(defaults)
        return Tasks.forResult(null)
    }

    /** A key with no value fetched is its default, or false, as the SDK gives it. */
    fun getBoolean(key: String): Boolean = defaults[key]?.toString().toBoolean()

    /** A key with no value fetched is its default, or "". */
    fun getString(key: String): String = defaults[key]?.toString() ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
