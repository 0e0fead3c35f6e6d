/*
 * Creates marker scene nodes for a point and keeps, per point, a primary and a secondary slot
 * whose nodes are replaced when the requested type changes. createMarker maps each type to a model
 * path and to a texture name suffixed with the variant. It loads the node through SceneBuilder2
 * and places it at the state's position, with the orientation set when one is given. Both update
 * methods remove the old node before adding the new one to the container's root, and only the
 * secondary path calls initAnimations.
 */
package app.level;

import java.util.ArrayList;

import assets.AssetSource;
import math.DepthTest;
import math.Matrix2;
import scene.SceneContainer;
import scene.SceneNode;

public final class MarkerFactory {
   public float scale = 0.3F;
   public final AssetSource factory;
   public final ArrayList markers = new ArrayList();

   public MarkerFactory(AssetSource factory) {
      this.factory = factory;
   }

   public final void updateSecondary(PointMarkerType type, MarkerState state, SceneContainer container) {
      // An unchanged type does nothing, so calling this every frame does not rebuild the node.
      if (type != state.secondaryType) {
         if (state.secondaryNode != null) {
            // Updaters are cleared before the old node is removed from its parent.
            state.secondaryNode.clearUpdaters();
            state.secondaryNode.removeFromParent();
         }

         state.secondaryType = type;
         // Can be null, e.g. for NONE, leaving the slot empty while secondaryType still records
         // the new type.
         state.secondaryNode = this.createMarker(type, state.position, state.offset, state.variant);
         if (state.secondaryNode != null) {
            state.secondaryNode.initAnimations(false);
            container.root.addChild(state.secondaryNode);
         }
      }

   }

   public final SceneNode createMarker(PointMarkerType type, DepthTest position, Matrix2 orientation, int variant) {
      String modelPath = null;
      String texture = null;
      // Types with no case, such as NONE, leave modelPath null, so no node is loaded and null is
      // returned.
      switch(type) {
      case ANIMATED_SPHERE:
         modelPath = "models/sphere_01_anim_appear";
         // Variant 2 gives sphere_02_texture; a variant of 10 or more gains a digit, e.g.
         // sphere_010_texture.
         texture = "sphere_0" + variant + "_texture";
         break;
      case STATIC_SPHERE:
         modelPath = "models/sphere_01_anim_go";
         texture = "sphere_0" + variant + "_texture";
         break;
      case ANIMATED_SPHERE_FOR_PLANE:
         modelPath = "models/sphere_02_anim_appear";
         texture = "sphere_0" + variant + "_texture";
         break;
      case STATIC_SPHERE_FOR_PLANE:
         modelPath = "models/sphere_02_anim_go";
         texture = "sphere_0" + variant + "_texture";
         break;
      case ANIMATED_DOT:
         modelPath = "models/dot_01_anim_appear";
         texture = "dot_0" + variant + "_texture";
         break;
      case STATIC_DOT:
         modelPath = "models/dot_01_anim_go";
         texture = "dot_0" + variant + "_texture";
         break;
      case ANIMATED_POLE:
         modelPath = "models/pole_01_anim_appear";
         texture = "pole_0" + variant + "_texture";
         break;
      case STATIC_POLE:
         modelPath = "models/pole_01_anim_go";
         texture = "pole_0" + variant + "_texture";
         break;
      case ANIMATED_DIAMOND:
         modelPath = "models/rhombus_01_anim_appear";
         texture = "rhombus_0" + variant + "_texture";
         break;
      case STATIC_DIAMOND:
         modelPath = "models/rhombus_01_anim_go";
         texture = "rhombus_0" + variant + "_texture";
         break;
      case ANIMATED_FLAG:
         modelPath = "models/flag_01_anim_appear";
         texture = "flag_0" + variant + "_texture";
      }

      SceneNode node = null;
      if (modelPath != null) {
         node = SceneBuilder2.loadUnit(this.factory, modelPath, "", texture, false, null);
      }

      if (node == null) {
         return null;
      } else {
         // The literal 0.3 is used here, not the scale field.
         node.scale = 0.3F;
         // The node receives the result of copy() rather than the state's own DepthTest instance.
         node.translation = position.copy();
         if (orientation != null) {
            Matrix2 rotation = new Matrix2(0);
            rotation.set(orientation);
            node.rotation = rotation;
         }

         // New markers start with skipUpdate set, the flag LinkNodesAction clears on the node it
         // shows.
         node.skipUpdate = true;
         return node;
      }
   }

   public final void updatePrimary(PointMarkerType type, MarkerState state, SceneContainer container) {
      if (type != state.primaryType) {
         if (state.primaryNode != null) {
            state.primaryNode.clearUpdaters();
            state.primaryNode.removeFromParent();
         }

         state.primaryType = type;
         state.primaryNode = this.createMarker(type, state.position, state.offset, state.variant);
         if (state.primaryNode != null) {
            // Unlike updateSecondary, initAnimations is not called on this node.
            container.root.addChild(state.primaryNode);
         }
      }

   }

   /**
    * Per-point record that both update methods read and write. Both types start as NONE, so the
    * first update with any other type builds a node.
    */
   public static final class MarkerState {
      public SceneNode secondaryNode;
      public SceneNode primaryNode;
      public float alpha = 0.0F;
      public PointMarkerType secondaryType;
      public PointMarkerType primaryType;
      public Anchor anchor;
      public DepthTest position;
      public Matrix2 offset;
      public int variant;

      public MarkerState() {
         this.secondaryType = this.primaryType = PointMarkerType.NONE;
         this.anchor = Anchor.MIDDLE;
         this.position = new DepthTest();
         this.offset = null;
         this.variant = 0;
      }
   }
}
