/*
 * Behaves like FlagResetAction: i0 sets the given node's dirty flag to false.
 */
package app.map;

/**
 * Resets the node's dirty flag
 */
public final class FlagResetSecondAction extends androidx.fragment.app.w_2 {

    @Override
    public final void i0(dm.SceneNode root) {
        root.dirty = false;
    }

    public FlagResetSecondAction() {
        super(0);
    }
}
