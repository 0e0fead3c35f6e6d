/*
 * Click handler with two modes. Mode 0 opens the system share chooser for a saved video. Other
 * modes submit the edited username of a profile field fragment.
 */
package app.handlers

import android.content.Intent
import android.net.Uri
import android.view.View
import app.profile.EditProfileFieldFragment
import app.profile.ProfileFragment
import io.belledex.travelboast.R
import io.belledex.travelboast.VideoSavedActivity

class ShareClickListener(
    val mode: Int,
    val first: Any?,
    val second: Any?
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val uri = first as Uri?
                val context = second as VideoSavedActivity
                // Nothing happens when the URI is null.
                if (uri != null) {
                    val shareIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "video/*"
                        putExtra(Intent.EXTRA_STREAM, uri)
                        // The read grant lets the receiving app open the content URI passed in
                        // EXTRA_STREAM.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.media_action_title_share)))
                }
            }
            else -> {
                val fragment = first as EditProfileFieldFragment
                @Suppress("UNCHECKED_CAST")
                val onSubmit = second as Function2<Any?, Any?, Any?>
                val binding = fragment.binding!!
                // Null input text is submitted as an empty string; non-null text is first passed
                // through U together with '@'.
                val username = binding.usernameInput.text?.toString()?.let { ao.r_2.U(it, '@') } ?: ""
                onSubmit(ProfileFragment.ProfileField.USERNAME, username)
            }
        }
    }
}
