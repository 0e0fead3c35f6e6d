/*
 * Converts dp values and places hint views on the map screen using layout values cached on the
 * activity. measureMapLayout stores the play button's top and the root size. positionHintView
 * reads rootWidth and playButtonTop from those stored values, so it needs that measurement to have
 * run first.
 */
package app.callbacks

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

object MapLayoutHelper {

    // Lazily caches the 150dp offset on the activity.
    fun getDefaultOffset(activity: MapActivity): Float {
        // Zero marks the offset as not yet computed, so the conversion runs once per activity
        // unless the result itself is zero.
        if (activity.defaultOffsetPx == 0f) {
            activity.defaultOffsetPx = dpToPx(150, activity)
        }
        return activity.defaultOffsetPx
    }

    // Centers the hint horizontally; a positive offset is taken from the top,
    // any other offset is applied above the play button.
    fun positionHintView(activity: MapActivity, view: TextView, requestedOffset: Float) {
        val containerWidth = activity.rootWidth
        // The hint may take at most 70% of the root width; for example, 1080px gives 756px.
        val maxWidth = (containerWidth * 0.7f).toInt()
        
        view.minWidth = 0
        view.maxWidth = maxWidth

        // Measuring with an AT_MOST width and an unspecified height makes measuredWidth and
        // measuredHeight valid before x and y are derived from them.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // For example, a root width of 1080 and a measured width of 500 give x = 290.
        val cx = (containerWidth - view.measuredWidth).toFloat() / 2F
        view.x = cx
        
        if (requestedOffset > 0) {
            view.y = requestedOffset
        } else {
            view.y = activity.playButtonTop - view.measuredHeight + requestedOffset
        }
    }

    fun measureMapLayout(activity: MapActivity) {
        val rootView = activity.findViewById<View>(android.R.id.content).rootView
        val playButton = activity.findViewById<View>(R.id.playButton)
        val contentFrame = rootView.findViewById<View>(R.id.content_framelayout)
        val containLayout = activity.findViewById<View>(R.id.fromLocation)
        
        // The play button's y is taken relative to the content frame rather than the screen.
        activity.playButtonTop = playButton.y - contentFrame.y
        
        val statY = containLayout.y
        val beneathY = statY + containLayout.measuredHeight
        
        activity.rootWidth = rootView.width.toFloat()
        activity.rootHeight = rootView.height.toFloat()
    }

    fun dpToPx(dp: Int, context: Context): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics
        )
    }
}
