/*
 * Tells a GridLayoutManager how many spans each preview entry takes, reading the activity's
 * adapter at each lookup.
 */
package io.belledex.travelboast;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

public final class VideoSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final VideoPreviewActivity activity;

    public VideoSpanSizeLookup(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getSpanSize(int position) {
        PreviewAdapter adapter = activity.previewAdapter;
        List<PreviewAdapter.Item> items = null;
        if (adapter != null) {
            items = adapter.items;
        }
        PreviewAdapter.Item item = items != null ? items.get(position) : null;
        // A CellItem takes one span and anything else takes four, including when the adapter or
        // its list is null; a position past the list still throws from List.get.
        return item instanceof PreviewAdapter.CellItem ? 1 : 4;
    }
}
