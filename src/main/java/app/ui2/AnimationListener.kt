/*
 * Dispatches ValueAnimator updates on the i code fixed at construction: 0 copies the animated
 * float into the alpha of q_2's b, c and e, 1 stores it as progress and redraws, and any other
 * code posts target to the main thread.
 */
package app.ui2

import android.animation.ValueAnimator
import com.mapbox.maps.threading.AnimationThreadController
import app.ui2.q_2
import io.belledex.travelboast.widget.IndeterminateForegroundShadow

class AnimationListener(private val target:Any,private val i:Int) :ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when(i) {
            0->{
                val this0 = target as q_2
                var value: Float
                // The animated value must be a Float, or the cast throws.
                value = animation.animatedValue as Float
                if (this0.b != null) {
                    this0.b?.setAlpha(value)
                }
                if (this0.c != null) {
                    this0.c?.setAlpha(value)
                }
                if (this0.e != null) {
                    this0.e?.setAlpha(value)
                }
            }
            1->{
                val this0 = target as IndeterminateForegroundShadow
                this0.progress = animation.animatedValue as Float
                this0.invalidate()
            }
            else->{
                // This branch ignores the animated value.
                val o: uh.i = target as uh.i
                AnimationThreadController.postOnMainThread(o)
            }
        }
    }
}
