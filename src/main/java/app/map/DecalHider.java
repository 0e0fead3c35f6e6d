/*
 * Hides a scene node by clearing its visible flag when applied.
 */
package app.map;

public final class DecalHider extends androidx.fragment.app.w_2 {
    public DecalHider() {
        super(0);
    }

    @Override
    public final void i0(dm.SceneNode sceneNode) {
        sceneNode.visible = false;
    }
}
