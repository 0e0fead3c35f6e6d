/*
 * Runs before each draw of the RecyclerView and widens the grid by one span at a time while the
 * content can still scroll. Each increase cancels that draw, so the next pre-draw pass checks the
 * new layout.
 */
package app.callbacks;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.belledex.travelboast.point.AutoFitGridLayoutManager;

/**
 * Adds grid columns, up to eight, while the list still scrolls vertically.
 */
public final class ScrollPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final RecyclerView recyclerView;
    public final AutoFitGridLayoutManager layoutManager;

    public ScrollPreDrawListener(RecyclerView recyclerView, AutoFitGridLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    @Override
    public final boolean onPreDraw() {
        if (recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1)) {
            GridLayoutManager grid = layoutManager;
            int spanCount = grid.getSpanCount();
            if (spanCount < 8) {
                grid.setSpanCount(spanCount + 1);
                // Returning false cancels this draw. For example, with 6 spans and content still
                // scrolling, successive passes go to 7, then 8, and then the draw goes ahead.
                return false;
            }
        }

        // Drawing proceeds once nothing scrolls in either direction or eight spans are reached.
        return true;
    }
}
