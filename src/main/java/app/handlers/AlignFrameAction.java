/*
 * Moves an image view along x so that its center relative to the container lands at position[0]
 * shifted left by offsets[0].
 */
package app.handlers;

import android.widget.FrameLayout;
import android.widget.ImageView;

public final class AlignFrameAction implements rn.a_2 {

    public final FrameLayout container;
    public final ImageView view;
    public final int[] offsets;
    public final int[] position;

    public AlignFrameAction(FrameLayout container, ImageView view, int[] offsets, int[] position) {
        this.container = container;
        this.view = view;
        this.offsets = offsets;
        this.position = position;
    }

    @Override
    public Object invoke() {
        float a = -container.getX() - view.getWidth() / 2 - offsets[0];
        float xpos = container.getX() + view.getX() + view.getWidth() / 2;

        // Example: container x 10, width 41 (half is 20 by integer division), offsets[0] 5 and
        // position[0] 100 give a = -35 and a new x of 65; the move is skipped when the current
        // center is within 1 px of position[0].
        if (Math.abs(xpos - position[0]) >= 1) {
            view.setX(position[0] + a);
        }
        return cn.s_2.a;
    }
}
