package app.map;

/** Resets the camera node, takes its rotation from the world transform and hands it to the scene graph. */
public final class TransformResetStep extends androidx.fragment.app.w_2 {
    public final SceneBuilder owner;

    public TransformResetStep(SceneBuilder owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final void i0(scenegraph.SceneNode node) {
        SceneRenderer r = owner;
        scenegraph.SceneNode camera = r.cameraNode;
        // The reset must come first so that baseTransform captures the reset state.
        camera.reset();
        camera.baseTransform = camera.copyTransform();
        math.Quaternion q = new math.Quaternion();
        // The rotation comes from the world transform, not the local one.
        q.setFromMatrix(false, camera.worldTransform);
        camera.rotation = q;
        r.sceneGraph.nodes.add(camera);
    }
}
