/*
 * Applies a visibility flag and an anchor to the SceneBuilder of a PathStateFactory. The builder
 * is read when the runnable runs, not when it is created, and nothing happens if the builder is
 * still null at that point.
 */
package app.handlers;

import app.level.ActionLinkPart;
import app.level.OverlaySettings;
import app.level.PathStateFactory;
import app.level.SceneBuilder;
import io.belledex.travelboast.VideoPreviewActivity;

public final class PreviewStateUpdater implements Runnable {
    public final PathStateFactory owner;
    public final boolean isVisible;
    public final ActionLinkPart listener;

    public PreviewStateUpdater(PathStateFactory pathStateFactory, boolean visible, ActionLinkPart actionLinkPart) {
        this.owner = pathStateFactory;
        this.isVisible = visible;
        this.listener = actionLinkPart;
    }

    @Override // java.lang.Runnable
    public final void run() {
        float constant = VideoPreviewActivity.floatConstant;
        SceneBuilder nodesBuilder = this.owner.sceneBuilder;
        if (nodesBuilder != null) {
            OverlaySettings overlaySettings = nodesBuilder.overlaySettings;
            // The assignment stores isVisible into showLabel and then negates it. The countries
            // node is therefore enabled exactly when the label is hidden: true gives showLabel
            // true and enabled false.
            boolean hidden = !(overlaySettings.showLabel = this.isVisible);
            overlaySettings.anchor = this.listener;
            nodesBuilder.countriesNode.enabled = hidden;
        }
    }
}
