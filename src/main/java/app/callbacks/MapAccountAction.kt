/*
 * Runs the map screen's account action. A signed-in user gets the sign-in fragment added to the
 * pop-up frame if it isn't already showing. The gray view is then made visible and the controls
 * are refreshed without the progress gray-out. A signed-out user gets the account screen, started
 * only once the gray-out has run.
 */
package app.callbacks

import android.content.Intent
import android.view.View
import io.belledex.travelboast.FragmentUtils
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.user.account.AccountActivity

class MapAccountAction(private val activity: MapActivity) : () -> Any? {
    override fun invoke(): Any? {
        if (activity.isSignedIn()) {
            if (!FragmentUtils.isShowing(activity.signInFragment)) {
                val signInFragment = activity.signInFragment
                if (signInFragment != null) {
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    transaction.add(R.id.popContent_framelayout, signInFragment)
                    // commitAllowingStateLoss lets the transaction go through even after the
                    // activity has saved its state, where commit would throw.
                    transaction.commitAllowingStateLoss()

                    val binding = activity.binding
                    val grayOut = binding.root.findViewById<View>(R.id.popGrayView)
                    if (grayOut != null) {
                        grayOut.visibility = View.VISIBLE
                    }
                    activity.updateControls(grayOutProgress = false)
                }
            }
        } else {
            val accountIntent = Intent(activity, AccountActivity::class.java)
            activity.grayOutState = MapActivity.GrayOutState.GRAY_OUT
            activity.runAfterGrayOut { activity.startActivity(accountIntent) }
        }
        return Unit
    }
}
