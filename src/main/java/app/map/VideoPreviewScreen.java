/*
 * Preview scene on BaseScene whose cache is built from renderer after the super constructor
 * returns, so renderer must already be set by then.
 */
package app.map;

import io.belledex.travelboast.VideoPreviewActivity;

public class VideoPreviewScreen                  extends BaseScene {
    public VideoPreviewActivity activity;

    public final PreviewCache cache = new PreviewCache(renderer);


    /** Constructs a preview scene for the given id */
    public VideoPreviewScreen(DisplaySettings preferences, sl.AssetContext context, String id) {
        super(preferences, context, id, true);
    }
}
