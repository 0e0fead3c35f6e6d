// A plain stand-in for Firebase Installations: the served library needs a FirebaseApp configured
// with google-services values and asks Google's servers for the id, which can't be had here.
// The id is made on this device and kept in its preferences.
package com.google.firebase.installations

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstallations private constructor(private val context: Context) {

    fun getId(): Task<String> {
        val preferences = context.getSharedPreferences("firebase_installations", Context.MODE_PRIVATE)
        val id = preferences.getString("id", null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString("id", it).apply()
        }
        return Tasks.forResult(id)
    }

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseInstallations = FirebaseInstallations(services.AppContext.context)
    }
}
