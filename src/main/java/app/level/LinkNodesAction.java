/*
 * Swaps which of two scene nodes is active. e pauses the first node and sets its skipUpdate. It
 * then restarts the second through playAnimation at time zero, makes it fully opaque and clears
 * its skipUpdate.
 */
package app.level;

import scene.SceneNode;

public final class LinkNodesAction extends androidx.compose.ui.platform.w_2 {
   public final SceneNode first;
   public final SceneNode second;
   public final float zOffset;

   public LinkNodesAction(SceneNode first, SceneNode second, float zOffset) {
      super(0);
      this.first = first;
      this.second = second;
      this.zOffset = zOffset;
   }

   @Override
   public final void e(SceneNode node) {
      SceneNode firstNode = this.first;
      firstNode.pauseAnimation();
      firstNode.skipUpdate = true;
      SceneNode secondNode = this.second;
      secondNode.playAnimation(0.0F, -1.0F, -1);
      secondNode.setOpacityValue(1.0F);
      secondNode.skipUpdate = false;
      // The value stored as zOffset is written to the node's scale, not to a position.
      secondNode.scale = this.zOffset;
   }
}
