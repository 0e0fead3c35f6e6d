/*
 * Places the overlay image at a point given relative to the content frame, pulled back by the
 * stored offsets scaled by MapLayoutHelper's default offset.
 */
package app.callbacks;

import android.view.View;
import android.widget.ImageView;

import io.belledex.travelboast.MapActivity;
import io.belledex.travelboast.R;

public final class OverlayPositioner {
    public final MapActivity mapActivity;
    public final ImageView overlayView;
    public final float offsetX;
    public final float offsetY;

    public OverlayPositioner(MapActivity mapActivity, ImageView overlayView, float offsetX, float offsetY) {
        this.mapActivity = mapActivity;
        this.overlayView = overlayView;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final void updatePosition(float x, float y) {
        View content = mapActivity.findViewById(android.R.id.content);
        // The frame is looked up from the root view on every call, so its current position is
        // always used.
        View frame = content.getRootView().findViewById(R.id.content_framelayout);
        float density = MapLayoutHelper.getDefaultOffset(mapActivity);
        float offset = 1.0F * density;
        // For example, frame x 0, x 200, default offset 3 and offsetX 12 give 200 - 36 = 164; y is
        // computed the same way with offsetY.
        float newX = frame.getX() + x - offset * offsetX;

        overlayView.setX(newX);
        overlayView.setY(frame.getY() + y - offset * offsetY);
    }
}
