/*
 * Handles activity results for two requests, chosen by kind. A storage-permission result has its
 * grants copied onto a VideoPreviewActivity. A FirebaseUI sign-in result is written to an
 * AuthProvider and reported through its resultCallback. The target is cast to the type that kind
 * expects, so a mismatched pair throws ClassCastException.
 */
package app.callbacks

import android.app.Activity
import android.util.Log
import androidx.activity.result.ActivityResultCallback
import app.auth2.AuthProvider
import app.auth2.AuthTaskListener
import app.auth2.AuthToken
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import com.google.firebase.auth.FirebaseAuth
import io.belledex.travelboast.VideoPreviewActivity

class AuthResultHandler(val target: Any, val kind: Int) : ActivityResultCallback<Any?>, a3.i<Any?> {

    override fun accept(value: Any?) {
        (target as je.z_2.a_2).c(value as p4.c_2)
    }

    override fun onActivityResult(value: Any?) {
        // kind 0: storage permission request result, otherwise: sign-in result
        when (kind) {
            0 -> {
                val holder = target as VideoPreviewActivity
                val res = value as Map<String, Boolean>
                // A permission missing from the result map keeps its previous value.
                holder.readPermissionGranted = res["android.permission.READ_EXTERNAL_STORAGE"] ?: holder.readPermissionGranted
                holder.writePermissionGranted = res["android.permission.WRITE_EXTERNAL_STORAGE"] ?: holder.writePermissionGranted
            }
            else -> {
                val provider = target as AuthProvider
                val data = value as FirebaseAuthUIAuthenticationResult
                val result = data.idpResponse
                val resultCode = data.resultCode
                var error: AuthToken? = null
                if (resultCode == Activity.RESULT_OK) {
                    val user = FirebaseAuth.getInstance().currentUser
                    Log.d("FirebaseAuth", "successfully signed in")
                    if (user != null) {
                        // Passing true forces a token refresh, and the listener gets the provider
                        // and user when the task completes.
                        user.getIdToken(true).addOnCompleteListener(AuthTaskListener(provider, user))
                    } else {
                        provider.currentUser = null
                        provider.idToken = null
                    }
                } else {
                    Log.d("FirebaseAuth", "sign in failed")
                    provider.currentUser = null
                    provider.idToken = null
                    if (result != null) {
                        val f = result.error
                        if (f != null) {
                            // An error object is made only when the IdpResponse carries an error
                            // with a message; a null response reports a null error.
                            f.message?.let { error = AuthToken(it) }
                        }
                    }
                }
                // This is called synchronously, before any token task completes. On success
                // currentUser is not changed here, so the flag reflects whatever the provider
                // already holds.
                provider.resultCallback?.invoke(provider.currentUser != null, error)
            }
        }
    }
}
