/*
 * Shows a full-screen FAQ fragment inside a three-view constraint layout. onCreate inflates the
 * layout and looks up the bottom, faqContent and top views, building the binding only when all
 * three exist; otherwise it throws an exception naming the first view it could not find. Once the
 * content is set, it attaches an insets listener, places a FaqFragment flagged ARG_FULLSCREEN into
 * faqContent and hides the action bar. In landscape it commits the fragment and then finishes at
 * once.
 */
package io.belledex.travelboast.faq

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.ui.binding.ChoicePanelBinding
import app.faq.FaqBottomInsetListener
import app.faq.FaqFragment
import io.belledex.travelboast.R
import app.ui.lockPortraitIfPhone

class FaqActivity : AppCompatActivity() {
    lateinit var binding: ChoicePanelBinding
    lateinit var faqFragment: FaqFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        lockPortraitIfPhone()

        val view = layoutInflater.inflate(R.layout.activity_faq, null, false)
        // Starts as the bottom id, so a missing bottom view falls straight through to the throw;
        // each inner branch that fails reassigns it to the view it lacked.
        var missingId = R.id.bottom
        val bottom: View? = ViewBindings.findChildViewById(view, R.id.bottom)
        if (bottom != null) {
            val root = view as ConstraintLayout
            val faqContent: FrameLayout? = ViewBindings.findChildViewById(view, R.id.faqContent)
            if (faqContent != null) {
                val top: View? = ViewBindings.findChildViewById(view, R.id.top)
                if (top != null) {
                    binding = ChoicePanelBinding(root, bottom, faqContent, top)
                    setContentView(root)

                    binding.primaryView.setOnApplyWindowInsetsListener(FaqBottomInsetListener(this))

                    faqFragment = FaqFragment().apply {
                        arguments = Bundle().apply {
                            putBoolean("ARG_FULLSCREEN", true)
                        }
                    }

                    supportActionBar?.hide()
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)

                    val transaction = supportFragmentManager.beginTransaction()
                    // replace swaps out any fragment already in faqContent, so the container only
                    // ever holds this one instance.
                    transaction.replace(R.id.faqContent, faqFragment, null)
                    // commit schedules the transaction rather than running it synchronously, so
                    // the fragment is attached after onCreate returns.
                    transaction.commit()

                    // The FAQ screen closes itself in landscape
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // This runs after the commit, so in landscape the transaction is still
                        // queued while the activity is finishing.
                        finish()
                    }
                    return
                }
                missingId = R.id.top
            } else {
                missingId = R.id.faqContent
            }
        }
        // Only reached when a lookup failed; getResourceName turns the numeric id into its full
        // resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
