/*
 * Moves an image view along x using the same center arithmetic as the forward alignment, placing
 * its center at position[0] minus offsets[0].
 */
package app.handlers;

import android.widget.FrameLayout;
import android.widget.ImageView;

public final class AlignFrameBackAction implements rn.a_2 {

    public final FrameLayout container;
    public final ImageView view;
    public final int[] offsets;
    public final int[] position;

    public AlignFrameBackAction(FrameLayout container, ImageView view, int[] offsets, int[] position) {
        this.container = container;
        this.view = view;
        this.offsets = offsets;
        this.position = position;
    }

    @Override
    public Object invoke() {
        float a = -container.getX() - view.getWidth() / 2 - offsets[0];
        float xpos = container.getX() + view.getX() + view.getWidth() / 2;

        // Example: container x 0, width 30 (half 15), offsets[0] 0 and position[0] 50 give a = -15
        // and x 35, so the center lands at 50; a gap of less than 1 px leaves x as it is.
        if (Math.abs(xpos - position[0]) >= 1) {
            view.setX(position[0] + a);
        }
        return cn.s_2.a;
    }
}
