/*
 * Passes the ViewMode captured at construction to setViewMode on the PathStateFactory's
 * SceneBuilder, which is read at run time. If that builder is null, the mode is dropped rather
 * than kept for later.
 */
package app.handlers;

import app.level.PathStateFactory;
import app.level.SceneBuilder;
import app.level.ViewMode;
import io.belledex.travelboast.VideoPreviewActivity;

public final class PreviewValueUpdater implements Runnable {
    public final PathStateFactory owner;
    public final ViewMode value;

    public PreviewValueUpdater(PathStateFactory pathStateFactory, ViewMode viewMode) {
        this.owner = pathStateFactory;
        this.value = viewMode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        float constant = VideoPreviewActivity.floatConstant;
        SceneBuilder sceneBuilder = this.owner.sceneBuilder;
        if (sceneBuilder != null) {
            sceneBuilder.setViewMode(this.value);
        }
    }
}
