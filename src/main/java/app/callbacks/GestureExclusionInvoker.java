/*
 * Excludes the whole chip scroll strip from system edge gestures, so that horizontal swipes there
 * reach the scroll view. The rectangle list is owned by the adapter and is reused on every call.
 */
package app.callbacks;

import android.graphics.Rect;
import android.os.Build;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

import app.databinding.ChipFilterBinding;
import io.belledex.travelboast.ModelListAdapter;

public final /* synthetic */ class GestureExclusionInvoker implements zn.a_2 {
    public final /* synthetic */ ModelListAdapter owner;
    public final /* synthetic */ ChipFilterBinding binding;

    public /* synthetic */ GestureExclusionInvoker(ModelListAdapter owner, ChipFilterBinding binding) {
        this.owner = owner;
        this.binding = binding;
    }

    public final Object invoke() {
        ArrayList exclusionRects = this.owner.exclusionRects;
        ChipFilterBinding binding = this.binding;

        // The exclusion API exists only from API level 29. On older devices nothing happens and
        // the list is left as it was.
        if (Build.VERSION.SDK_INT >= 29) {
            HorizontalScrollView scrollView = (HorizontalScrollView) binding.scrollView;
            // Clearing before adding keeps exactly one rectangle in the list, so repeated calls do
            // not pile up stale ones.
            exclusionRects.clear();
            // Coordinates are relative to the scroll view itself: a 1080 by 120 view gives (0, 0,
            // 1080, 120). Sizes are read at call time, so a call before layout yields an empty
            // rect.
            Rect rect = new Rect(0, 0, scrollView.getWidth(), scrollView.getHeight());
            exclusionRects.add(rect);
            scrollView.setSystemGestureExclusionRects(exclusionRects);
        }
        return kn.r_2.a;
    }
}
