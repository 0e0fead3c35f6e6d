/*
 * On a click, has the hosting FaqFragment show its routeProblemFragment; if the parent is not a
 * FaqFragment, the click does nothing.
 */
package app.faq

import android.view.View

class FaqClickListener(
    val fragment: FaqFragment2
) : View.OnClickListener {
    override fun onClick(view: View) {
        val faqFrag = fragment.parentFragment as? FaqFragment
        if (faqFrag != null) {
            faqFrag.showFragment(
                faqFrag.routeProblemFragment,
                true,
                true
            )
        }
    }
}
