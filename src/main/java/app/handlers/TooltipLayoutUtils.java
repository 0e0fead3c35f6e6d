/*
 * Layout helpers for the map activity: they convert dp to pixels, cache a 150 dp minimum size, and
 * place a tooltip centred at 70% of the root width.
 */
package app.handlers;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import io.belledex.travelboast.MapActivity;

public final class TooltipLayoutUtils {

    public static final float dpToPx(int dp, Context context) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 150 dp on a 2.0-density display gives 300 px.
        return TypedValue.applyDimension(1, (float) dp, context.getResources().getDisplayMetrics());
    }

    public static final float getMinSizePx(MapActivity mapActivity) {
        // A value of 0.0f means the cache is unset, so the conversion runs only until a non-zero
        // size has been stored.
        if (mapActivity.minSizePx == 0.0f) {
            mapActivity.minSizePx = dpToPx(150, mapActivity);
        }
        return mapActivity.minSizePx;
    }

    public static final void positionTooltip(MapActivity mapActivity, TextView textView, float f) {
        TextView tooltip = textView;
        // With a root 1000 px wide, the tooltip is 700 px wide at x 150.
        float desiredWidth = mapActivity.rootWidth * 0.7f;
        int desiredWidthInt = (int) desiredWidth;
        float x = (mapActivity.rootWidth - desiredWidth) / 2.0f;
        tooltip.setWidth(desiredWidthInt);
        tooltip.setX(x);
        // A positive f is used as an absolute y. Otherwise the tooltip is measured at most 70%
        // wide with unbounded height, and its bottom is placed at the root's bottom plus f: root
        // height 1000, measured height 200 and f -50 give y 750.
        if (f > 0.0f) {
            tooltip.setY(f);
            return;
        }
        tooltip.measure(View.MeasureSpec.makeMeasureSpec(desiredWidthInt, Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(0, 0));
        tooltip.setY((mapActivity.rootHeight - tooltip.getMeasuredHeight()) + f);
        tooltip.getMeasuredHeight();
        tooltip.getMeasuredWidth();
    }
}
