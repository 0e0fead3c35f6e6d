/*
 * Packs a target and a selector code into a Runnable, so several deferred actions share one class.
 * run picks the branch by c and casts t to the type that branch needs, throwing ClassCastException
 * on a mismatch.
 */
package app.hinge

import android.view.View
import androidx.appcompat.widget.Toolbar
import elveria.ElveRiaFragment
import com.tbuonomo.viewpagerdotsindicator.a_2
import io.belledex.travelboast.VideoPreviewActivity

class Runner(private val t: Any, private val c: Int) : Runnable {
    override fun run() {
        when (c) {
            // ShimmerDrawable schedules this case as its delayed redraw.
            0 -> {
                (t as ShimmerDrawable).invalidateSelf()
            }
            1 -> {
                // Makes the size of a match w!!.count, calling a(it) once per missing entry or f()
                // once per extra one.
                with(t as a_2) {
                    val dots = a
                    if (dots.size < w!!.count) {
                        repeat((w!!.count - dots.size)) { a(it) }
                    } else if (dots.size > w!!.count) {
                        repeat((dots.size - w!!.count)) { f() }
                    }
                    e()

                    dots.forEach { ck.d_2.a(it, d.toInt()) }
                    if (w!!.e()) {
                        w!!.d()

                        val pagerAdapter = b()
                        w!!.a(pagerAdapter)
                        pagerAdapter.b(0.0f, w!!.b())
                    }
                }
            }
            2 -> {
                with(t as VideoPreviewActivity) {
                    // The flag is cleared before updatePlaybackControls, so the controls show the
                    // stopped state.
                    isPlaying = false
                    updatePlaybackControls()
                    seekTo(0f)
                }
            }
            3 -> (t as ElveRiaFragment).loadMoreIfNearTop()
            4 -> (t as Toolbar).n()
            else -> (t as View).requestLayout()
        }
    }
}
