package app.map;

/** Runs a fade to the stored camera position together with a -30 degree rotation about the X axis on the camera node. */
public final class TintFadeStep extends androidx.fragment.app.w_2 {
    public final SceneBuilder owner;

    public TintFadeStep(SceneBuilder owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final void i0(scenegraph.SceneNode node) {
        SceneBuilder r = owner;
        scenegraph.SceneNode camera = r.cameraNode;
        anim.FadeAction fa = anim.Action.fadeTo(r.cameraPosition, 1.0f);
        // Both actions last 1.0 and run in one group, so the move and the tilt end together.
        math.Quaternion q = new math.Quaternion(new math.Vector3(1.0f, 0.0f, 0.0f), -30.0f);
        anim.Action rotate = new anim.RotateAction(q, 1.0f);
        anim.Action[] actions = { fa, rotate };
        anim.ActionGroup group = new anim.ActionGroup(0.0f);
        group.actions = actions;
        camera.addAction(group);
    }
}
