/*
 * PreviewRenderer built with its last constructor argument set to true. The MarkerFactory
 * initializer runs after the superclass constructor, so it sees that constructor's engine.
 */
package app.level;

import bitmaps.RenderEngine;
import io.belledex.travelboast.VideoPreviewActivity;

public class VideoPreviewHelper extends PreviewRenderer {
    public final MarkerFactory controller = new MarkerFactory(engine);
    public VideoPreviewActivity activity;
    public VideoPreviewHelper(OverlaySettings settings, RenderEngine assets, String videoPath) {
        super(settings, assets, videoPath, true);
    }
}
