/*
 * Records styleable attribute data on a CoordinatorLayout through saveAttributeDataForStyleable,
 * with coordinatorLayoutStyle as the default style attribute and 0, meaning no default style
 * resource.
 */
package coordinator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import io.belledex.travelboast.R;

public final class CoordinatorAttributes {
    public static void restoreAttributes(CoordinatorLayout coordinator, Context context, int[] styleable, AttributeSet attrs, TypedArray typedArray) {
        coordinator.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, R.attr.coordinatorLayoutStyle, 0);
    }
}
