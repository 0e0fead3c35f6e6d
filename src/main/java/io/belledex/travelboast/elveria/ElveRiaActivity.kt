package io.belledex.travelboast.elveria

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import elveria.ElveRiaFragment
import app.databinding.SignInCompleteListener
import app.hinge.EdgeToEdgeHelper
import app.hinge.MediaEditRequest
import app.holder.ViewBindings
import io.belledex.travelboast.R

class ElveRiaActivity : AppCompatActivity() {

    private lateinit var binding: SignInCompleteListener

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        EdgeToEdgeHelper.setUp(this)
        val root = layoutInflater.inflate(R.layout.activity_ai_route, null, false)

        // Bind the layout's views; a missing one is reported by its resource name.
        var missingId = R.id.elveRiaContent
        val elveRiaContent = ViewBindings.findChildViewById(root, R.id.elveRiaContent) as FrameLayout?
        if (elveRiaContent != null) {
            val bottom: View? = ViewBindings.findChildViewById(root, R.id.bottom)
            if (bottom != null) {
                val rootLayout = root as ConstraintLayout
                binding = SignInCompleteListener(bottom, elveRiaContent, rootLayout)
                setContentView(rootLayout)
                MediaEditRequest.setUpView(this, binding.elveRiaContent)

                // Setup action bar.
                supportActionBar?.n()
                supportActionBar?.o(true)

                // Only on a fresh start: after recreation the fragment manager restores the
                // fragment it already holds, and adding it again would stack a second copy.
                if (savedInstanceState == null) {
                    val fragment: Fragment = ElveRiaFragment()

                    // Run the fragment full-screen.
                    val args = Bundle()
                    args.putBoolean("ARG_FULLSCREEN", true)
                    fragment.n0(args)

                    supportFragmentManager.commit {
                        add(R.id.elveRiaContent, fragment)
                    }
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
