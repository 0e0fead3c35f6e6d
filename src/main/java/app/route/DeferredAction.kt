/*
 * Runs one of two deferred UI actions chosen by kind: kind 0 asks each attached page of the
 * preview pager to lay out again, and any other kind starts an activity.
 */
package app.route

import android.app.Activity
import android.content.Intent
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import io.belledex.travelboast.user.RoutePreviewAdapter

class DeferredAction(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Unit {

    override fun invoke() {
        // For kinds other than 0, first must be an Activity and second an Intent, otherwise the
        // casts throw ClassCastException.
        when (kind) {
            // Requests a new layout for each page of the preview pager.
            0 -> (first as RoutePreviewDialog).run {
                (second as RoutePreviewAdapter).run {
                    val infoViewPager = binding.infoViewPager
                    // With itemCount 5 and 3 attached children, indices 0 to 2 are laid out again
                    // and 3 and 4 are skipped.
                    repeat(itemCount) {
                        // The pager's first child is taken to be its internal RecyclerView, whose
                        // children are only the page views that exist right now.
                        val recyclerView = infoViewPager.getChildAt(0) as RecyclerView
                        // Skips pages that are not currently attached.
                        if (it < recyclerView.childCount) recyclerView[it].requestLayout()
                    }
                }
            }
            else -> (first as Activity).startActivity(second as Intent)
        }
    }
}
