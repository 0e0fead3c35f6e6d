package io.belledex.travelboast.elveria

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.ui.lockPortraitIfPhone
import elveria.ElveRiaPromptFragment
import io.belledex.travelboast.R

/** The AI route chat on a screen of its own (ElveRiaPromptFragment, full screen). */
class ElveRiaActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // EdgeToEdgeHelper.setUp (absent), as SubscriptionActivity's Hinge.setup: a phone keeps
        // portrait.
        lockPortraitIfPhone()

        val root = layoutInflater.inflate(R.layout.activity_ai_route, null, false)

        // Bind the layout's views; a missing one is reported by its resource name.
        var missingId = R.id.elveRiaContent
        val elveRiaContent = ViewBindings.findChildViewById<FrameLayout>(root, R.id.elveRiaContent)
        if (elveRiaContent != null) {
            val bottom: View? = ViewBindings.findChildViewById<View>(root, R.id.bottom)
            if (bottom != null) {
                // The binding (SignInCompleteListener, a class merged with sign-in callbacks) is
                // not in the build; nothing reads it.
                val rootLayout = root as ConstraintLayout
                setContentView(rootLayout)
                // MediaEditRequest.setUpView (the hinge's content layout, absent) is not called.

                // Setup action bar.
                supportActionBar?.hide()
                supportActionBar?.setDisplayHomeAsUpEnabled(true)

                // Only on a fresh start: after recreation the fragment manager restores the
                // fragment it already holds, and adding it again would stack a second copy.
                if (savedInstanceState == null) {
                    // ElveRiaFragment is the other version's copy of this fragment.
                    val fragment: Fragment = ElveRiaPromptFragment()

                    // Run the fragment full-screen.
                    val args = Bundle()
                    args.putBoolean("ARG_FULLSCREEN", true)
                    fragment.arguments = args

                    supportFragmentManager.beginTransaction()
                        .add(R.id.elveRiaContent, fragment)
                        .commit()
                }
                // Returning here skips the exception below; it is reached only with both views
                // present.
                return
            }
            // Reached only when elveRiaContent was found but bottom was not, so the error below
            // names the first absent view.
            missingId = R.id.bottom
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
