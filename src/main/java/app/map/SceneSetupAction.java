package app.map;

/** Default scene start action / "restore" point */
public final class SceneSetupAction extends androidx.fragment.app.w_2 {
    // controller access point
    public final SceneBuilder host;

    public SceneSetupAction(SceneBuilder sceneBuilder) {
        super(0);
        host = sceneBuilder;
    }

    @Override
    public final void i0(dm.SceneNode root) {
        // get local sanity handle
        final SceneBuilder host = this.host;
        // get the map node
        final dm.SceneNode node = host.mapNode;
        node.updateTransform();
        // attach the node to the stage
        host.stage.root.addChild(node);
        // move to the camera position while rotating
        final vecmath.Vector3 position = host.camera.getPosition();
        // 1.05 seconds for both the move and the 30° rotation about the X axis.
        final float duration = (float) 1.0499999999999998;
        final em.MoveToAction moveAction = em.Action.moveTo(position, duration);
        float longest = 0f;
        final vecmath.Quaternion rotation = new vecmath.Quaternion(new vecmath.Vector3(1f, 0f, 0f), 30f);
        final em.Action[] parts = {moveAction, new em.RotateToAction(rotation, duration)};
        // the parallel action lasts as long as its longest part
        for (int i = 0; i < 2; i++) {
            // The parallel action gets the longest part's duration, here 1.05 since both parts
            // share it.
            longest = Math.max(parts[i].duration, longest);
        }
        final em.ParallelAction parallel = new em.ParallelAction(longest);
        parallel.actions = parts;
        // afterwards reset the node and apply the scene camera
        final em.Action[] steps = {
                parallel,
                em.Action.run(new androidx.fragment.app.w_2(0) {
                    @Override
                    public final void i0(dm.SceneNode n) {
                        // Once the animation ends, translation and orientation are reset and the
                        // transform updated before the camera is applied to the node.
                        host.mapNode.setTranslation(0f, 0f, 0f);
                        host.mapNode.setOrientation(1f, 0f, 0f);
                        host.mapNode.updateTransform();
                        // apply scene camera
                        host.camera.apply(host.mapNode);
                    }
                })
        };
        // assign action node
        node.addAction(new em.SequenceAction(steps));
    }
}
