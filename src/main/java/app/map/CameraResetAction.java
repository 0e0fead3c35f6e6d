package app.map;

public final class CameraResetAction extends androidx.fragment.app.w_2 {

    // controller access point
    public final SceneBuilder host;

    /** Creates the action for the given scene builder */
    public CameraResetAction(SceneBuilder sceneBuilder) {
        super(0);
        host = sceneBuilder;
    }

    @Override
    public final void i0(dm.SceneNode root) {
        // Ignores the node it runs on and only resets the host's view.
        host.resetView(true, false);
    }
}
