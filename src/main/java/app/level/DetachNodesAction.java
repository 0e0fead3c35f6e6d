/*
 * Holds two scene nodes; when e runs it pauses the first node's animation, removes both nodes from
 * their parents and sets skipUpdate on the first.
 */
package app.level;

import scene.SceneNode;

public final class DetachNodesAction extends androidx.compose.ui.platform.w_2 {
   public final SceneNode first;
   public final SceneNode second;

   public DetachNodesAction(SceneNode first, SceneNode second) {
      super(0);
      this.first = first;
      this.second = second;
   }

   @Override
   public final void e(SceneNode node) {
      SceneNode firstNode = this.first;
      firstNode.pauseAnimation();
      firstNode.removeFromParent();
      this.second.removeFromParent();
      // Set after removal, the same flag LinkNodesAction sets on its first node.
      firstNode.skipUpdate = true;
   }
}
