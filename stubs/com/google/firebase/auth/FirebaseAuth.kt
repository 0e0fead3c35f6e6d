// A plain stand-in for Firebase Authentication with its Google and Apple sign-in (firebase-auth,
// FirebaseUI and Play services sign-in are not served): only the members the app calls. There is
// no identity provider behind it: a sign-in finishes with the account that a run or a test handed
// it (handedAccount) and fails, as a cancelled sign-in does, when none was handed. The ID token of
// an account is its uid, which is what the user server stand-in (stubs/userserver) takes.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {

    var currentUser: FirebaseUser? = null
        private set

    /** Signs in with the provider ("google.com", "apple.com"): the handed account, if any. */
    fun signInWithProvider(providerId: String): Task<FirebaseUser> {
        val account = handedAccount ?: return Tasks.forException(FirebaseAuthException("sign-in with $providerId cancelled"))
        currentUser = account
        return Tasks.forResult(account)
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        /** The account that the next sign-in signs in; set only by a run or a test. */
        @JvmStatic
        var handedAccount: FirebaseUser? = null

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

class FirebaseUser(val uid: String, val email: String?, val displayName: String?, val photoUrl: String?) {
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(GetTokenResult(uid))
}

class GetTokenResult(val token: String?)

class FirebaseAuthException(message: String) : Exception(message)
