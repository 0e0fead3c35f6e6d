/*
 * Handles a click according to type: 0 treats the target as a Context and opens the privacy policy
 * link, and any other value treats the target as an AccountFragment.
 */
package app.subscription

import android.content.Context
import android.view.View
import io.belledex.travelboast.R
import app.profile.AccountFragment
import app.ui.openUrl

class ActionClickListener constructor(private val target: Any, private val type: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val b = target as Context
                openUrl(R.string.privacy_policy_url, b)
                return
            }
            else -> {
                val b = target as AccountFragment
                if (b.q().C() > 0) {
                    b.q().P()
                } else {
                    // In this case the pending update request is cleared before the account
                    // destination is opened.
                    b.profileManager.setPendingUpdateRequest(null)
                    b.openDestination(AccountFragment.Destination.ACCOUNT)
                }
                return
            }
        }
    }
}
