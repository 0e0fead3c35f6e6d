/*
 * Moves the image horizontally so that its center lands at the target x offset; corrections
 * smaller than one pixel are skipped.
 */
package app.callbacks;

import android.widget.FrameLayout;
import android.widget.ImageView;

public final class FrameOffsetAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final FrameLayout frameView;
    public final ImageView imageView;
    public final int[] startOffsets;
    public final int[] targetOffsets;

    public FrameOffsetAction(FrameLayout frameView, ImageView imageView, int[] startOffsets, int[] targetOffsets) {
        this.frameView = frameView;
        this.imageView = imageView;
        this.startOffsets = startOffsets;
        this.targetOffsets = targetOffsets;
    }

    @Override
    public kotlin.Unit invoke() {
        // getWidth()/2 is integer division, so a width of 41 counts as 20. For example, frame x
        // 10, width 40 and start offset 5 give baseX -35, and a target of 100 then sets x to 65.
        float baseX = -frameView.getX() - imageView.getWidth() / 2 - startOffsets[0];
        float currentCenter = frameView.getX() + imageView.getX() + imageView.getWidth() / 2;
        // Leaves the view where it is when its current center is already within one pixel of the
        // target.
        if (Math.abs(currentCenter - targetOffsets[0]) >= 1) {
            imageView.setX(baseX + targetOffsets[0]);
        }
        return kotlin.Unit.INSTANCE;
    }
}
