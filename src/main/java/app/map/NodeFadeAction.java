/*
 * Action callback that hands visibility from one node to another: from is stopped and hidden,
 * while to restarts its animation, gets alpha 1, is shown and takes the stored opacity. The node
 * passed to i0 is not used.
 */
package app.map;

import androidx.fragment.app.w_2;

import scene.SceneNode;

public final class NodeFadeAction extends w_2 {
    public final SceneNode from;
    public final SceneNode to;
    public final float opacity;

    public NodeFadeAction(SceneNode sceneNode, SceneNode sceneNode2, float f) {
        super(0);
        this.from = sceneNode;
        this.to = sceneNode2;
        this.opacity = f;
    }

    @Override
    public final void i0(SceneNode sceneNode) {
        SceneNode sceneNode2 = this.from;
        sceneNode2.stopAnimation();
        sceneNode2.hidden = true;
        SceneNode sceneNode3 = this.to;
        sceneNode3.playAnimation(0.0f, -1.0f, -1);
        sceneNode3.setAlpha(1.0f);
        sceneNode3.hidden = false;
        sceneNode3.opacity = this.opacity;
    }
}
