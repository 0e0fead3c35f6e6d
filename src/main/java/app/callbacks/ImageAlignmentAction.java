/*
 * Moves an icon horizontally so its centre lines up with a target x, given relative to the frame's
 * parent and shifted by offsets[0].
 */
package app.callbacks;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class ImageAlignmentAction implements zn.a_2 {
    public final FrameLayout frame;
    public final ImageView icon;
    public final int[] offsets;
    public final int[] target;

    public ImageAlignmentAction(FrameLayout frameLayout, ImageView imageView, int[] offsets, int[] target) {
        this.frame = frameLayout;
        this.icon = imageView;
        this.offsets = offsets;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        View frame = this.frame;
        float negativeFrameX = -frame.getX();
        ImageView icon = this.icon;
        float width = negativeFrameX - ((float) (icon.getWidth() / 2));
        int[] offsets = this.offsets;
        float targetOffset = width - ((float) offsets[0]);
        float x = icon.getX() + frame.getX() + ((float) (icon.getWidth() / 2));
        int[] target = this.target;
        // Moves the icon only when its centre is at least 1 pixel off. Example: frame x 100, width
        // 40, offsets 0, target 300, icon x 50 gives a centre of 170, so x becomes -100 - 20 - 0 +
        // 300 = 180. Width/2 uses integer division, so a width of 41 also counts as 20.
        if (((double) Math.abs(x - ((float) target[0]))) >= 1.0d) {
            icon.setX(targetOffset + ((float) target[0]));
        }
        return kn.r_2.a;
    }
}
