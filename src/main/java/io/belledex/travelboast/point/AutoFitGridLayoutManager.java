package io.belledex.travelboast.point;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView LayoutManager that adjusts its span count to the available width, with at least
 * four spans.
 *
 * @param context Current context, it is needed to read display metrics.
 */
public final class AutoFitGridLayoutManager extends GridLayoutManager {
    public final float density;
    public int lastSpanWidth;

    public AutoFitGridLayoutManager(Context context) {
        super(context, 4);
        this.density = context.getResources().getDisplayMetrics().density;
        // -1 never equals a positive width, so the first positive measurement always triggers a
        // recount.
        this.lastSpanWidth = -1;
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int spanWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        float spanWidthDp = spanWidth / this.density;
        // Spans are recomputed only when the width is positive and has changed since the last
        // layout.
        if (spanWidth > 0 && spanWidth != this.lastSpanWidth) {
            this.lastSpanWidth = spanWidth;
            // At density 2.0, 1200 px is 600 dp. 600 / 130 = 4.6, truncated to 4. Below 520 dp the
            // minimum of 4 applies.
            int spans = Math.max(4, (int)(spanWidthDp / 130.0F));
            if (spans != this.getSpanCount()) {
                this.setSpanCount(spans);
            }
        }

        super.onLayoutChildren(recycler, state);
    }
}
