/*
 * Action callback that stops and detaches first, detaches second, and marks first hidden; the node
 * passed to i0 is ignored.
 */
package app.map;

import androidx.fragment.app.w_2;

import scene.SceneNode;

public final class NodeResetAction extends w_2 {
    public final SceneNode first;
    public final SceneNode second;

    public NodeResetAction(SceneNode sceneNode, SceneNode sceneNode2) {
        super(0);
        this.first = sceneNode;
        this.second = sceneNode2;
    }

    @Override
    public final void i0(SceneNode sceneNode) {
        SceneNode sceneNode2 = this.first;
        sceneNode2.stopAnimation();
        sceneNode2.remove();
        this.second.remove();
        sceneNode2.hidden = true;
    }
}
