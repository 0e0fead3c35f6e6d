/*
 * Sets up a preview scene with a camera on an orbit node and a flat route strip mesh drawn by a
 * dedicated route shader. The constructor builds the node hierarchy, the camera and the strip
 * model once. drawExtras then draws that strip each frame after passing it the current time, with
 * depth testing and depth writes turned off around the flush. updateCamera places the camera over
 * the current pass, either animated or at once depending on orbiting, while each PassState holds
 * per-pass position, model and path data.
 */
package app.level;

import android.opengl.GLES20;

import animation.Animation2;
import app.support.TypedList;
import gfx3d.BuiltModel;
import gfx3d.DrawBatch;
import gfx3d.DrawItem;
import gfx3d.PlacedModel;
import gfx3d.ShadingAttribute;
import gfx3d.ShadingSet;
import gfx3d.attributes.ColorValueAttribute;
import gfx3d.attributes.OpacityAttribute;
import gfx3d.model.ModelNode;
import gfx3d.utils.ModelAssembler;
import gfx3d.utils.ShaderSource;
import particles.ParticleCamera;
import scene.CameraRig;
import scene.SceneNode;
import shapes.ModelInfo;
import vecmath.DepthTest;

import java.util.ArrayList;

public final class RouteScene extends PreviewRenderer {
   /**
    * Exactly two passes exist, so currentPass must stay 0 or 1 or updateCamera goes out of bounds.
    */
   public final PassState[] passes = new PassState[]{new PassState("pos0/"), new PassState("pos1/")};
   public boolean paused = false;
   public int currentPass = 0;
   public boolean orbiting = false;
   public final RouteManager routeSet = new RouteManager();
   public final SceneNode cameraOrbit = new SceneNode("cameraOrbit");
   public float yaw = 0.0F;
   public float elapsed = 0.0F;
   public final SpriteList overlays = new SpriteList();
   public final CameraRig cameraController;
   public final LayoutBinding routeState;

   public RouteScene(String name) {
      super(null, null, name, false);
      // The back layer sits under an unnamed wrapper node, while the front layer and the camera
      // orbit attach directly to the sceneRoot's parent.
      SceneNode node = new SceneNode("");
      node.addChild(this.layers.backLayer);
      this.sceneRoot.parent.addChild(node);
      this.sceneRoot.parent.addChild(this.layers.frontLayer);
      // The camera node is a child of cameraOrbit, so moving the orbit carries the camera, and
      // updateCamera only sets the camera's offset from the orbit.
      this.cameraOrbit.addChild(this.cameraNode);
      this.sceneRoot.parent.addChild(this.cameraOrbit);
      ParticleCamera cam = this.camera;
      cam.fieldOfView = 60.0F;
      cam.direction.set(0.0F, 0.0F, -1.0F);
      this.camera.up.set(0.0F, 1.0F, 0.0F);
      cam = this.camera;
      cam.h = 1.0F;
      cam.i = 500.0F;
      this.cameraNode.attachCamera(cam);
      node = this.cameraNode;
      // The rig is given the same orbit and camera nodes that updateCamera moves.
      this.cameraController = new CameraRig(this.cameraOrbit, node);
      LayoutBinding binding = new LayoutBinding();
      binding.root = new DrawItem();
      ArrayList vertices = new ArrayList();
      ArrayList indices = new ArrayList();

      // two rails of vertices running along -z, joined into a strip of quads
      for (int row = 0; row <= 300; row++) {
         // 301 rows spaced 0.5 apart give 602 vertices reaching z = -150, with each row's right
         // vertex at an even index and its left vertex at the next odd one.
         float z = -0.5F * (float)row;
         DepthTest right = new DepthTest(2.5F, 0.0F, z);
         DepthTest left = new DepthTest(-2.5F, 0.0F, z);
         vertices.add(right);
         vertices.add(left);
      }

      // Each of the 300 rows emits two triangles (6 indices), 1800 in all; row 1, for example,
      // uses 2,4,3 and 3,4,5.
      for (int row = 0; row < 300; row++) {
         int base = row * 2;
         indices.add(base);
         int next = base + 2;
         indices.add(next);
         int opposite = base + 1;
         indices.add(opposite);
         indices.add(opposite);
         indices.add(next);
         indices.add(base + 3);
      }

      ShadingAttribute[] attributes = new ShadingAttribute[]{new ColorValueAttribute(ColorValueAttribute.PRIMARY_TYPE, 0.0F, 0.0F, 1.0F, 1.0F), new OpacityAttribute(1.0F)};
      ShadingSet material = new ShadingSet(attributes);
      com.badlogic.gdx.graphics.n_2 vertexAttributes = RoutePathModel.buildAttributes(new ArrayList<>(), 1);
      ModelAssembler assembler = new ModelAssembler();
      assembler.begin();
      com.badlogic.gdx.graphics.f_2 mesh = new com.badlogic.gdx.graphics.f_2(true, vertices.size(), indices.size(), vertexAttributes);
      // Positions are packed as x, y, z per vertex, so 602 vertices need 1806 floats.
      float[] coords = new float[vertices.size() * 3];
      short[] order = new short[indices.size()];

      for (int k = 0; k < vertices.size(); k++) {
         DepthTest point = (DepthTest)vertices.get(k);
         int offset = k * 3;
         coords[offset + 0] = point.x;
         coords[offset + 1] = point.y;
         coords[offset + 2] = point.z;
      }

      for (int k = 0; k < order.length; k++) {
         // The casts to short are lossless because the highest vertex index is 601.
         order[k] = ((Integer)indices.get(k)).shortValue();
      }

      mesh.a.p(coords, 0, coords.length);
      mesh.b.s(order, order.length);
      assembler.addPart("routePath", mesh, material);
      BuiltModel model = assembler.end();
      // The built model is kept in binding.tag, and its first node's first part prepares
      // binding.root, the item the route shader is created from.
      PlacedModel instance = new RoutePathModel(model);
      binding.tag = instance;
      DrawItem item = (DrawItem)binding.root;
      ModelNode firstNode = (ModelNode)instance.nodes.get(0);
      instance.prepareItem(item, firstNode, firstNode.parts.get(0));
      RoutePathShader shader = new RoutePathShader((DrawItem)binding.root);
      binding.data = shader;
      // The shader is initialized once here; drawExtras afterwards only updates its sceneTime.
      shader.initialize();
      this.routeState = binding;
   }

   @Override
   public final void drawExtras() {
      // With depth testing and depth writes off, the strip is drawn over scene geometry without
      // affecting depth; both are restored after the flush.
      GLES20.glDisable(GLES20.GL_DEPTH_TEST);
      GLES20.glDepthMask(false);
      float time = this.elapsed;
      LayoutBinding binding = this.routeState;
      RoutePathShader shader = (RoutePathShader)binding.data;
      if (shader != null) {
         shader.sceneTime = time;
         PlacedModel instance = (RoutePathModel)binding.tag;
         DrawBatch batch = this.modelBatch;
         TypedList items = batch.items;
         // Only items appended after this index come from the route model, so only they get the
         // route shader.
         int first = items.size;
         instance.collectItems(items, batch.itemPool);

         for (int k = first; k < items.size; k++) {
            DrawItem item = (DrawItem)items.get(k);
            // Each item is first given the route shader, then takes whatever shaderFor returns for
            // it.
            item.shader = shader;
            item.shader = ((ShaderSource)batch.shaderSource).shaderFor(item);
         }
      }

      // The batch is flushed even when no shader is set, drawing whatever items it already holds.
      this.modelBatch.flush();
      GLES20.glEnable(GLES20.GL_DEPTH_TEST);
      GLES20.glDepthMask(true);
   }

   /**
    * Reads the pass at currentPass, so set currentPass before calling.
    */
   public final void updateCamera() {
      PassState pass = this.passes[this.currentPass];
      // The camera sits back along z by 80% of the model's phone preview distance; for example, 50
      // gives an offset of 40.
      float distance = pass.model.previewDistancePhone * 0.8F;
      DepthTest cameraOffset = new DepthTest(0.0F, 0.0F, distance);
      DepthTest orbitTarget = pass.position.copy();
      // The orbit target is raised by the pass height, but always by at least 10.
      orbitTarget.add(0.0F, Math.max(pass.height, 10.0F), 0.0F);
      SceneNode orbit = this.cameraOrbit;
      SceneNode camNode = this.cameraNode;
      // When orbiting, both nodes are moved to their targets by 0.5-long animations; otherwise
      // they jump there at once.
      if (this.orbiting) {
         camNode.addUpdater(Animation2.moveTo(cameraOffset, 0.5F));
         orbit.addUpdater(Animation2.moveTo(orbitTarget, 0.5F));
      } else {
         camNode.translation = cameraOffset;
         orbit.translation = orbitTarget;
      }

      SceneNode sunburst = this.sunburstNode;
      if (sunburst != null) {
         // The sunburst follows the pass only along z, and its x and y are left as they are.
         sunburst.translation.z = pass.position.z;
      }
   }

   public static final class RouteBinding {
      public SceneNode target;
      public ModelInfo material;
      public int index;
   }

   public static final class LabelTag {
      public String label;
      public int count;
   }

   /**
    * Per-pass settings; as an inner class, each instance belongs to its RouteScene.
    */
   public final class PassState {
      public final String prefix;
      public SpawnDefinition model;
      public String[] tags;
      public int frameCount = 1;
      public int level = 0;
      public boolean pinned = false;
      public DepthTest position = new DepthTest();
      public float heading = 0.0F;
      public float pitch = 0.0F;
      public final TypedList<DepthTest> pathPoints = new TypedList<>(DepthTest.class);
      public final TypedList<ModelInfo> pathColors = new TypedList<>(ModelInfo.class);
      public float height = 0.0F;

      public PassState(String prefix) {
         this.prefix = prefix;
         // Each pass starts with an empty-named, unit-sized spawn definition and no tags.
         this.model = SpawnDefinition.create("", SizeMode.unit);
         this.tags = new String[0];
      }
   }
}
