/*
 * Shows or hides the username-taken error in the fragment's view and passes the negated flag to
 * validityCallback. It requires the fragment's binding to exist.
 */
package app.profile

import android.content.Context
import android.view.View
import io.belledex.travelboast.R

class UsernameExistsCallback(
    private val context: Context,
    private val fragment: EditProfileFieldFragment,
    private val username: String
) : (Boolean) -> Unit {

    override fun invoke(exists: Boolean) {
        val valid = !exists
        val errorFmtString = context.getString(R.string.user_account_username_exists_error_fmt)
        // The format string marks where the name goes with the literal "<username>".
        val errorString = errorFmtString.replace("<username>", username)

        fragment.binding!!.let {
            it.error.text = errorString
            it.error.visibility = if (exists) View.VISIBLE else View.GONE
        }

        fragment.validityCallback?.invoke(valid)
    }
}
