/*
 * When e runs, attaches one updater to the car node read from the stored SceneBuilder. That
 * updater holds two tweens, each with length 1.0f: an offset tween toward the builder's
 * cameraPosition and a rotation of -30 degrees about the X axis.
 */
package app.level;

import animation.Animation2;
import animation.ChildSpawner;
import animation.OffsetTween;
import animation.TransformTween;
import math.Matrix2;
import math.Vector3;
import scene.SceneNode;

public final class CarTiltAction extends androidx.compose.ui.platform.w_2 {
    public final SceneBuilder wheel;

    public CarTiltAction(SceneBuilder sceneBuilder) {
        super(0);
        this.wheel = sceneBuilder;
    }

    @Override
    public final void e(SceneNode target) {
        SceneNode carNode = wheel.carNode;

        // offset towards the camera position
        OffsetTween offsetTween = Animation2.offsetTo(wheel.cameraPosition, 1.0f);

        // -30 degrees about the X axis
        Matrix2 rot = new Matrix2(new Vector3(1.0f, 0.0f, 0.0f), -30.0f);
        TransformTween transformTween = new TransformTween(rot, 1.0f);

        Animation2[] children = new Animation2[]{offsetTween, transformTween};
        ChildSpawner spawner = new ChildSpawner(0.0f);
        // Both tweens go into a single spawner, so the car node gets them as one updater rather
        // than two.
        spawner.children = children;

        carNode.addUpdater(spawner);
    }
}
