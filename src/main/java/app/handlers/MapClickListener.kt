/*
 * Handles two map-screen buttons picked by kind: kind 0 opens the ElveRia prompt, either as a
 * non-fullscreen fragment in the popup container or as a separate activity, and any other kind
 * opens route options through a RouteOptionsProvider.
 */
package app.handlers

import android.content.Intent
import android.os.Bundle
import android.view.View
import elveria.ElveRiaPromptFragment
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.elveria.ElveRiaActivity
import io.belledex.travelboast.isFragmentAttached

class MapClickListener(
    private val activity: MapActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) { when (kind) {
        0 -> {
            val activity = this.activity
            // Runs before either branch, so the preparation happens in popup and full-screen modes
            // alike.
            activity.prepareElveRia()
            // In popup mode the prompt opens as a fragment inside this activity. Otherwise
            // ElveRiaActivity is started.
            if (activity.isLargeScreen()) {
                // The guard stops a second tap from stacking another prompt; it works because the
                // new fragment is stored in routeFragment before the commit.
                if (!activity.routeFragment.isFragmentAttached()) {
                    val fragment = ElveRiaPromptFragment()
                    val args = Bundle()
                    args.putBoolean("ARG_FULLSCREEN", false)
                    fragment.setArguments(args)
                    activity.routeFragment = fragment
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    transaction.add(R.id.popContent_framelayout, fragment, null)
                    transaction.commit()
                    val binding = activity.binding
                    val motionRoot = binding.root
                    val grayView = motionRoot.findViewById<View>(R.id.popGrayView)
                    if (grayView != null) {
                        // Zero is View.VISIBLE, so the gray backdrop behind the popup appears; a
                        // layout without popGrayView just skips this.
                        grayView.setVisibility(0)
                    }
                }
            } else {
                activity.startActivity(Intent(activity, ElveRiaActivity::class.java))
            }
        }

        else -> {
            val activity = this.activity
            val provider = RouteOptionsProvider(activity, 0)
            activity.showRouteOptions(provider)
        }
    } }
}
