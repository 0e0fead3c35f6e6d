package io.belledex.travelboast.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The chat's waiting text (absent from the first commit): while attached it shows [texts] one
 * after the other, each for 3 s, and runs [animator] (the shimmer's progress; no effect is drawn).
 * The chat adapter starts and stops both.
 */
class ShimmerTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    var texts: List<String> = emptyList()
    var currentIndex = 0

    /** 0 to 1 through one pass of the shimmer. */
    var animationProgress = 0f

    val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1500L
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            animationProgress = it.animatedValue as Float
            invalidate()
        }
    }

    /** Shows the next text and comes again 3 s later. */
    val cycler: Runnable = object : Runnable {
        override fun run() {
            if (texts.isEmpty()) return
            currentIndex = (currentIndex + 1) % texts.size
            text = texts[currentIndex]
            postDelayed(this, 3000L)
        }
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(cycler)
        animator.cancel()
        super.onDetachedFromWindow()
    }
}
