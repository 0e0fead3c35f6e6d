/*
 * Shows a SubscriptionFragment full screen inside an edge-to-edge window. onCreate inflates the
 * layout by hand, checks that each required view exists and wraps them in a SubscriptionBinding.
 * It then sizes the top and bottom spacers to the system bar insets and places the fragment in the
 * accountContent container.
 */
package io.belledex.travelboast.subscription

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.databinding.SubscriptionBinding
import app.subscription.SubscriptionFragment
import app.ui.lockPortraitIfPhone
import io.belledex.travelboast.R

class SubscriptionActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: SubscriptionBinding

    lateinit var noSubscriptionFragment: SubscriptionFragment

    companion object {
        const val DEFAULT_INT = 0
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window draws behind the system bars, which the inset
        // listener below makes up for.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        lockPortraitIfPhone()
        // Inflate the layout and look up its required views
        val view = layoutInflater.inflate(R.layout.activity_subscription, null, false)
        // A missing view fails right away, with its resource name in the message, instead of
        // failing later on a null.
        val accountContent = ViewBindings.findChildViewById<FrameLayout>(view, R.id.accountContent)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.accountContent)
            )
        val bottom = ViewBindings.findChildViewById<View>(view, R.id.bottom)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.bottom)
            )
        // Assumes the layout's root is a ConstraintLayout; any other root throws
        // ClassCastException.
        val root = view as ConstraintLayout
        val top = ViewBindings.findChildViewById<View>(view, R.id.top)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.top)
            )
        binding = SubscriptionBinding(bottom, top, accountContent, root)
        setContentView(root)
        // Runs on every insets dispatch, for example after rotation, and returns the insets so
        // child views still receive them.
        binding.root.setOnApplyWindowInsetsListener { insetsView, insets ->
            // Size the top and bottom spacers to the system bars
            binding.top.layoutParams.height = insets.systemWindowInsetTop
            binding.bottom.layoutParams.height = insets.systemWindowInsetBottom
            // Changing layoutParams.height alone doesn't trigger a new layout pass.
            insetsView.requestLayout()
            insets
        }
        noSubscriptionFragment = SubscriptionFragment()
        val args = Bundle()
        args.putBoolean("ARG_FULLSCREEN", true)
        noSubscriptionFragment.arguments = args
        val actionBar = supportActionBar
        actionBar?.hide()
        val actionBar1 = supportActionBar
        actionBar1?.setDisplayHomeAsUpEnabled(true)

        // Runs on every onCreate, including recreation, so a fresh fragment replaces any fragment
        // restored into accountContent.
        supportFragmentManager.beginTransaction().replace(R.id.accountContent, noSubscriptionFragment).commit()
    }
}
