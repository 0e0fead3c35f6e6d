package io.belledex.travelboast.faq

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.u_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.b_2
import co.k0_2
import app.ui.binding.ChoicePanelBinding
import app.faq.FaqBottomInsetListener
import app.faq.FaqFragment
import h.d_2
import io.belledex.travelboast.R
import ui.lockPortraitIfPhone

class FaqActivity : d_2() {
    lateinit var binding: ChoicePanelBinding
    lateinit var faqFragment: FaqFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        u_2.b(this)
        super.onCreate(savedInstanceState)
        lockPortraitIfPhone()

        val view = layoutInflater.inflate(R.layout.activity_faq, null, false)
        var missingId = R.id.bottom
        val bottom: View? = k0_2.d(view, R.id.bottom)
        if (bottom != null) {
            val root = view as ConstraintLayout
            val faqContent: FrameLayout? = k0_2.d(view, R.id.faqContent)
            if (faqContent != null) {
                val top: View? = k0_2.d(view, R.id.top)
                if (top != null) {
                    binding = ChoicePanelBinding(root, bottom, faqContent, top)
                    setContentView(root)

                    binding.primaryView.setOnApplyWindowInsetsListener(FaqBottomInsetListener(this))

                    faqFragment = FaqFragment().apply {
                        m0(Bundle().apply {
                            putBoolean("ARG_FULLSCREEN", true)
                        })
                    }

                    W()?.n()
                    W()?.o(true)

                    val transaction = b_2(this.R())
                    transaction.f(R.id.faqContent, faqFragment, null)
                    transaction.i(false)

                    // The FAQ screen closes itself in landscape
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        finish()
                    }
                    return
                }
                missingId = R.id.top
            } else {
                missingId = R.id.faqContent
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
