/*
 * Callback that animates the transparent node away from the camera tip and then returns it there.
 * It first moves the node to the scene root. It then attaches a sequential updater: a parallel
 * pair of tweens (an offset toward the camera tip's position and a transform tween), followed by a
 * callback. That callback resets the node's translation and rotation and re-parents it under the
 * camera tip.
 */
package app.level;

import animation.Animation2;
import animation.OffsetTween;
import animation.ParallelGroup;
import animation.SequentialGroup;
import animation.TransformTween;
import scene.SceneNode;
import vecmath.DepthTest;
import vecmath.Matrix2;

public final class ShowRouteAction extends androidx.compose.ui.platform.w_2 {
    public final SceneBuilder screen;

    public ShowRouteAction(SceneBuilder screen) {
        super(0);
        this.screen = screen;
    }

    @Override
    public final void e(SceneNode node) {
        SceneBuilder previewRenderer = this.screen;
        final SceneNode transparentNode = previewRenderer.transparentNode;
        // Detaching before adding keeps the node under a single parent while it animates from the
        // root.
        transparentNode.removeFromParent();
        previewRenderer.scene.root.addChild(transparentNode);
        // The camera tip's position is read once here, before any tween runs.
        DepthTest translate = previewRenderer.cameraTipNode.getPosition();
        // 0.35 * 3 = 1.05, used for both tweens.
        float duration = 0.35f * 3;
        OffsetTween offsetTween = Animation2.offsetTo(translate, duration);
        float longest = 0.0f;
        Matrix2 matrix2 = new Matrix2(new DepthTest(1f, 0f, 0f), 30.0f);
        Animation2[] list = {offsetTween, new TransformTween(matrix2, duration)};
        // the parallel group lasts as long as its longest child
        for (int index = 0; index < 2; index++) {
            // Takes the largest duration field of the two children, so the group spans the longer
            // tween.
            longest = Math.max(list[index].duration, longest);
        }
        ParallelGroup parallelGroup = new ParallelGroup(longest);
        parallelGroup.children = list;
        // The callback runs only after the parallel group finishes, and it reads screen through
        // the outer instance at that moment.
        Animation2[] stack = {parallelGroup, Animation2.callback(new androidx.compose.ui.platform.w_2(0) {
            @Override
            public final void e(SceneNode node) {
                SceneBuilder previewRenderer = ShowRouteAction.this.screen;
                previewRenderer.transparentNode.setTranslation(0.0f, 0.0f, 0.0f);
                previewRenderer.transparentNode.setRotation(1.0f, 0.0f, 0.0f);
                previewRenderer.transparentNode.removeFromParent();
                previewRenderer.cameraTipNode.addChild(previewRenderer.transparentNode);
            }
        })};
        transparentNode.addUpdater(new SequentialGroup(stack));
    }
}
