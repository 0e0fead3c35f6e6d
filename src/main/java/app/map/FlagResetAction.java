/*
 * Clears the dirty flag of whichever node i0 receives and changes nothing else.
 */
package app.map;

/**
 * Resets the node's dirty flag
 */
public final class FlagResetAction extends androidx.fragment.app.w_2 {

    @Override
    public final void i0(dm.SceneNode root) {
        root.dirty = false;
    }

    public FlagResetAction() {
        super(0);
    }
}
