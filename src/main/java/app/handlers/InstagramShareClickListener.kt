/*
 * Click handler with two modes. Mode 0 shares a saved video through shareVideo with a fixed
 * package name. Other modes submit the edited display name of a profile field fragment.
 */
package app.handlers

import android.net.Uri
import android.view.View
import app.profile.EditProfileFieldFragment
import app.profile.ProfileFragment
import io.belledex.travelboast.VideoSavedActivity

class InstagramShareClickListener(val mode: Int, val first: Any?, val second: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val uri = first as Uri?
                val activity = second as VideoSavedActivity
                // A null URI makes the click do nothing.
                if (uri != null) {
                    activity.shareVideo(activity, uri, "com.instagram.android")
                }
            }
            else -> {
                val fragment = first as EditProfileFieldFragment
                @Suppress("UNCHECKED_CAST")
                val onSubmit = second as Function2<Any?, Any?, Any?>
                val binding = fragment.binding!!
                // Null input text is submitted as an empty string under the DISPLAY_NAME field.
                val displayName = binding.displayNameInput.text?.toString() ?: ""
                onSubmit(ProfileFragment.ProfileField.DISPLAY_NAME, displayName)
            }
        }
    }
}
