/*
 * Reads the activity's current adapter item on every call and does not cache it, so span sizes
 * follow changes to the adapter or its list.
 */
package io.belledex.travelboast;

import androidx.recyclerview.widget.GridLayoutManager;

import io.belledex.travelboast.point.AutoFitGridLayoutManager;

import java.util.List;

/**
 * Gives video items a single span and every other item the manager's full span count.
 */
public final class VideoPreviewSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final VideoPreviewActivity activity;
    public final AutoFitGridLayoutManager manager;

    public VideoPreviewSpanSizeLookup(VideoPreviewActivity activity, AutoFitGridLayoutManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public final int getSpanSize(int position) {
        ModelListAdapter adapter = this.activity.listAdapter;
        ModelListAdapter.ListItem item = null;

        // A missing adapter or item list leaves item null, which is not a VideoModel, so the
        // position falls through to the manager's value.
        if (adapter != null) {
            List items = adapter.items;
            if (items != null) {
                item = (ModelListAdapter.ListItem) items.get(position);
            }
        }

        // Example: a VideoModel at position 3 takes 1 span, while a header at position 4 takes the
        // manager's value.
        if (item instanceof ModelListAdapter.VideoModel) {
            return 1;
        } else {
            return this.manager.F;
        }
    }
}
