/*
 * Runs one of three click actions chosen by kind, casting target to the type that action needs.
 * Kind 0 either brings up the profile panel on the map screen or sends a signed-out user to the
 * account screen; kind 1 opens the terms page; every other kind posts a profile update for the
 * current user to the main thread. A target of the wrong type for its kind fails with a
 * ClassCastException.
 */
package app.handlers

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import app.profile.AccountFragment
import app.profile.ProfileFragment
import app.profile.ProfileManager
import app.profile.UserProfileUpdate
import app.route.DeferredAction
import app.ui.binding.MainScreenBinding
import app.web.UrlOpener
import io.belledex.travelboast.FragmentState
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.VideoSavedActivity
import io.belledex.travelboast.user.account.AccountActivity
import io.belledex.travelboast.user.api.MyUser

class ActionCallback(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : () -> Unit {
    override operator fun invoke() {
        when (kind) {
            0 -> {
                var activity: MapActivity = target as MapActivity
                var isLoggedIn: Boolean = activity.isLoggedIn()
                // A signed-in user gets the profile panel, and nothing happens when it is already
                // shown or the fragment is null.
                if (isLoggedIn) {
                    var isShown: Boolean = FragmentState.isShown(activity.profileFragment)
                    if (!isShown) {
                        var profileFragment: ProfileFragment? = activity.profileFragment
                        if (profileFragment != null) {
                            var fragmentManager = activity.supportFragmentManager
                            var tx = androidx.fragment.app.b_2(fragmentManager)
                            tx.o(profileFragment)
                            tx.i(true)
                            // Throws if the activity's binding has not been set, after tx has
                            // already been set up.
                            var binding: MainScreenBinding = activity.binding
                                ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
                            var popGrayView: View? = binding.root.findViewById(R.id.popGrayView)
                            if (popGrayView != null) {
                                // 0 is View.VISIBLE, so the gray backdrop appears; a layout
                                // without popGrayView just skips this.
                                popGrayView.setVisibility(0)
                            }
                            MapActivity.updatePanels(activity, false, false, true, false, false, 55)
                        }
                    }
                } else {
                    var intent: Intent = Intent(activity, AccountActivity::class.java)
                    // Signed-out users reach the account screen through runDeferred instead of
                    // being started here, with the gray-out overlay recorded first.
                    activity.pendingOverlay = MapActivity.OverlayState.GRAY_OUT
                    activity.runDeferred(DeferredAction(1, activity, intent))
                }
            }
            1 -> {
                var activity: VideoSavedActivity = target as VideoSavedActivity
                UrlOpener.openUrl(R.string.terms_and_conditions_url, activity)
            }
            else -> {
                // Any kind other than 0 and 1 lands here.
                var fragment: AccountFragment = target as AccountFragment
                var manager: ProfileManager = fragment.profileManager
                    ?: throw UninitializedPropertyAccessException("lateinit property profileManager has not been initialized")
                var myProfile: MyUser? = manager.currentUser()
                var manager2: ProfileManager = fragment.profileManager
                    ?: throw UninitializedPropertyAccessException("lateinit property profileManager has not been initialized")
                var pending = manager2.state
                // With no current user nothing is posted, but profileManager is still read twice
                // and throws if unset.
                if (myProfile != null) {
                    var postTask: UserProfileUpdate = UserProfileUpdate(fragment, myProfile, pending)
                    // The update is posted rather than run inline, so it runs on a later pass of
                    // the main looper even when this is called on the main thread.
                    Handler(Looper.getMainLooper()).post(TaskRunnable(postTask, 3))
                }
            }
        }
    }
}
