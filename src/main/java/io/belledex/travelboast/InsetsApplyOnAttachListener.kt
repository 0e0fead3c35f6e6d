/*
 * Waits for the view it is registered on to attach, then has the pager re-dispatch window insets;
 * it works once only if registered on anchor.
 */
package io.belledex.travelboast

import android.view.View

import androidx.viewpager.widget.ViewPager

class InsetsApplyOnAttachListener(private val anchor: View, private val pager: ViewPager) :
    View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) {
        // Unregistering first means later attaches do not request insets again.
        anchor.removeOnAttachStateChangeListener(this)
        pager.requestApplyInsets()
    }

    override fun onViewDetachedFromWindow(view: View) {}

}
