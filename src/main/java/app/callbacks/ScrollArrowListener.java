/*
 * Keeps the two scroll arrows beside the chip strip in step with its scroll position. The left
 * arrow is hidden at the start and the right arrow at the end, and both are shown in between.
 */
package app.callbacks;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import app.databinding.ChipFilterBinding;
import io.belledex.travelboast.ModelListAdapter;

public final /* synthetic */ class ScrollArrowListener implements ViewTreeObserver.OnScrollChangedListener {
    public final /* synthetic */ HorizontalScrollView scrollView;
    public final /* synthetic */ ModelListAdapter owner;
    public final /* synthetic */ ChipFilterBinding arrows;

    public /* synthetic */ ScrollArrowListener(HorizontalScrollView scrollView, ModelListAdapter owner, ChipFilterBinding arrows) {
        this.scrollView = scrollView;
        this.owner = owner;
        this.arrows = arrows;
    }

    public final void onScrollChanged() {
        HorizontalScrollView scrollView = this.scrollView;
        int scrollX = scrollView.getScrollX();
        this.owner.getClass();
        // The maximum scroll offset is the child's width plus the horizontal padding minus the
        // view's width. For example, a 1500 px child, 16 px padding on each side and a 1000 px
        // view give 532. This needs the scroll view to have a child at index 0.
        int width = ((scrollView.getChildAt(0).getWidth() + scrollView.getPaddingLeft()) + scrollView.getPaddingRight()) - scrollView.getWidth();
        // A 1 px tolerance applies at each end: scrollX 0 or 1 counts as the start, and in that
        // example 531 or more counts as the end. If the child is narrower than the view, the
        // maximum is negative and both arrows hide at scrollX 0.
        boolean atStart = scrollX <= 1;
        boolean atEnd = scrollX >= width - 1;
        ChipFilterBinding arrows = this.arrows;
        ((ImageView) arrows.leftImage).setVisibility(atStart ? View.GONE : View.VISIBLE);
        ((ImageView) arrows.rightImage).setVisibility(atEnd ? View.GONE : View.VISIBLE);
    }
}
