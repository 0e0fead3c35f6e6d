/*
 * Places an image view at a given point relative to the map activity's content frame, shifted back
 * by offsets measured in multiples of a minimum size.
 */
package app.handlers;

import android.view.View;
import android.widget.ImageView;

import io.belledex.travelboast.MapActivity;
import io.belledex.travelboast.R;

public final class ImageOffsetUpdater {
    public final float offsetX;
    public final float offsetY;
    public final ImageView imageView;
    public final MapActivity activity;

    public ImageOffsetUpdater(MapActivity mapActivity, ImageView imageView, float f, float f2) {
        this.activity = mapActivity;
        this.imageView = imageView;
        this.offsetX = f;
        this.offsetY = f2;
    }

    public final void updatePosition(float f, float f2) {
        MapActivity activity = this.activity;
        View view = activity.findViewById(android.R.id.content).getRootView().findViewById(R.id.content_framelayout);
        float minSizePx = TooltipLayoutUtils.getMinSizePx(activity);
        // Offsets are scaled by the 150 dp minimum size. With the frame at x 0, f 400 and offsetX
        // 0.5 on a 2.0-density display (300 px), the image lands at x 400 - 150 = 250.
        float f3 = view.getX() + f - offsetX * minSizePx;
        ImageView imageView = this.imageView;
        imageView.setX(f3);
        imageView.setY(view.getY() + f2 - offsetY * minSizePx);
    }
}
