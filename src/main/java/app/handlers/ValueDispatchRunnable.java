/*
 * Runs one of two deferred tasks picked by kind: kind 0 stores a preview entry on the context of
 * the path controller's scene builder, and any other kind passes a single data-source item's value
 * to a consumer.
 */
package app.handlers;

import app.level.PathController;
import app.level.PreviewEntry;
import app.level.PreviewRenderer;

import dataprovider.ItemConsumer;
import dataprovider.OneTimeDataSource;

import io.belledex.travelboast.VideoPreviewActivity;

public final class ValueDispatchRunnable implements Runnable {
    public final int kind;
    public final Object second;
    public final Object first;

    public ValueDispatchRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                PathController controller = (PathController) this.first;
                PreviewEntry entry = (PreviewEntry) this.second;
                float defaultRate = VideoPreviewActivity.defaultRate;
                PreviewRenderer template = controller.sceneBuilder;
                // With no scene builder the entry is dropped; it is not kept on the controller for
                // later.
                if (template != null) {
                    template.context.entry = entry;
                    return;
                }
                return;
            default:
                ((ItemConsumer) this.first).accept(((OneTimeDataSource.Result.SingleItem) this.second).value);
                return;
        }
    }
}
