/*
 * Marks the whole area of a horizontal scroll view as excluded from system gestures, so swipes
 * over it go to the view rather than to system navigation.
 */
package app.handlers;

import android.graphics.Rect;
import android.os.Build;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

import app.functions.Function0;
import app.lang.Unit;
import app.ui.binding.ScrollIndicatorViews;

import io.belledex.travelboast.EditorMapAdapter;

public final class SystemGestureExclusionAction implements Function0 {
    public final EditorMapAdapter owner;
    public final ScrollIndicatorViews layout;

    public SystemGestureExclusionAction(EditorMapAdapter editorMapAdapter, ScrollIndicatorViews scrollIndicatorViews) {
        this.owner = editorMapAdapter;
        this.layout = scrollIndicatorViews;
    }

    @Override
    public final Object invoke() {
        ArrayList exclusionRects = owner.exclusionRects;
        // setSystemGestureExclusionRects exists only from API 29 onward; on older versions the
        // shared list is left untouched.
        if (Build.VERSION.SDK_INT >= 29) {
            HorizontalScrollView scrollView = layout.scrollView;
            // The adapter's shared list is cleared first, so exactly one rectangle is passed,
            // covering the view from 0,0 to its current size. A view that has not been laid out
            // yet gives a 0 by 0 rectangle.
            exclusionRects.clear();
            exclusionRects.add(new Rect(0, 0, scrollView.getWidth(), scrollView.getHeight()));
            scrollView.setSystemGestureExclusionRects(exclusionRects);
        }
        return Unit.INSTANCE;
    }
}
