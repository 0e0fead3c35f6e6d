/*
 * Applies a username lookup result. A taken name shows the error text with <username> replaced by
 * the name, and a free name hides it. The host receives the inverse of exists as validity; the
 * error text is filled in either way, even when it stays hidden.
 */
package account

import android.content.Context
import android.view.View
import io.belledex.travelboast.R

class UsernameExistsCallback(
    private val context: Context,
    private val fragment: EditProfileFieldFragment,
    private val username: String
) : (Boolean) -> Unit {
    override fun invoke(exists: Boolean) {
        val isValid: Boolean = !exists
        val errorMessage = context.getString(R.string.user_account_username_exists_error_fmt)
        fragment.binding!!.errorText.text = errorMessage.replace("<username>", username)
        fragment.binding!!.errorText.visibility = if (exists) View.VISIBLE else View.GONE
        fragment.onValueChanged?.invoke(isValid)
    }
}
