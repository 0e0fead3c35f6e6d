package app.map;

/** Clears the node's {@code dirty} flag. */
public final class ResetFlagStep extends androidx.fragment.app.w_2 {
    @Override
    public final void i0(scenegraph.SceneNode node) {
        // Acts on the node passed in; this step keeps no owner.
        node.dirty = false;
    }

    public ResetFlagStep() {
        super(0);
    }
}
