/*
 * Runs a preview scene that shows either a single unit or vehicles spawned along a route. start
 * builds the PreviewScreen and hands its camera controller to the shared overlay policy, and stop
 * disposes it. Each update first applies any pendingRoute, then advances a capped clock. It spawns
 * on a timer while a route is active, or cycles the selection while idle, and finally renders.
 */
package app.level;

import bitmaps.RenderEngine;
import math.DepthTest;
import motion.Motions;
import overlay.OverlayPolicy;
import particles.SceneBase;
import app.support.AdHostUtils;
import scene.CameraController;
import scene.SceneNode;

public final class RoutePlaybackScene extends SceneBase {
   public RenderEngine sceneConfig;
   public PreviewScreen scene;
   /**
    * Empty means nothing is queued; update applies a non-empty value once and then resets it to
    * empty.
    */
   public String pendingRoute = "";
   public double elapsedTime;
   public double nextEventTime;
   public float idleTime;
   /**
    * Null while a unit is shown; otherwise the route whose spawn interval drives the timer.
    */
   public String currentRoute;

   @Override
   public void start() {
      this.scene = new PreviewScreen(this.host, this.sceneConfig);
      OverlayPolicy policy = AdHostUtils.overlayPolicy;
      CameraController controller = this.scene.cameraController;
      synchronized(policy) {
         policy.cameraController = controller;
      }

      this.scene.setViewport(this.viewport, false);
      this.scene.camera.damping = 0.25F;
   }

   @Override
   public void stop() {
      if (this.scene != null) {
         this.scene.dispose();
         this.scene = null;
      }

   }

   @Override
   public void update() {
      if (!this.pendingRoute.isEmpty()) {
         String route = this.pendingRoute;
         SpawnDefinition definition = SpawnDefinition.getByName(route);
         // Units load directly by name. Other routes load sailboat_01 or car_01, chosen by
         // waterborne, and pass the route as the second argument.
         if (definition.roadType == RoadType.unit) {
            this.currentRoute = null;
            this.scene.setLevel(this.pendingRoute, "");
         } else {
            this.currentRoute = this.pendingRoute;
            if (definition.waterborne) {
               this.scene.setLevel("sailboat_01", this.currentRoute);
            } else {
               this.scene.setLevel("car_01", this.currentRoute);
            }
         }

         this.pendingRoute = "";
      }

      // Capped at 0.016 s, so a 50 ms frame still advances the clock by only 0.016.
      float delta = Math.min(AdHostUtils.secondarySettings.frameDelta, 0.016F);
      this.elapsedTime += (double)delta;
      if (this.currentRoute != null) {
         SpawnDefinition definition = SpawnDefinition.find(this.currentRoute, RoadType.road);
         boolean due = false;
         // The interval is divided by 30, e.g. 60 gives one spawn every 2 s of the capped clock;
         // the check is strict, so it fires only after the interval has fully passed.
         float interval = definition.roadSettings.interval / 30.0F;
         if (this.nextEventTime + (double)interval < this.elapsedTime) {
            due = true;
            this.nextEventTime = this.elapsedTime;
         }

         if (due) {
            PreviewScreen screen = this.scene;
            if (screen.spawnEnabled) {
               SceneNode node = screen.spawner.spawn((float)this.elapsedTime, new DepthTest(0.0F, 0.0F, 0.0F), 0.0F, screen.terrain, screen.projection, definition, 1.0F, 1.0F);
               if (node != null) {
                  // Push the spawned vehicle aside and let it drift away
                  DepthTest position = node.translation;
                  node.setTranslation(position.x * 2.0F, position.y, position.z + 15.0F);
                  node.addUpdater(Motions.move(0.0F, -200.0F, 6.0F));
               }
            }
         }
      } else {
         this.idleTime += delta;
         // Subtracting 3 rather than resetting keeps leftover time. Selection wraps by the size of
         // nodes, e.g. selection 2 of 3 goes to 0.
         if (this.idleTime > 3.0F && this.scene.level.count > 1) {
            this.idleTime -= 3.0F;
            PreviewScreen screen = this.scene;
            screen.select((screen.selected + 1) % screen.nodes.size());
         }
      }

      // The spawner is updated in both branches, with or without an active route.
      this.scene.spawner.update((float)this.elapsedTime, true);
      this.scene.setPlaneScale(delta);
      this.drawLayer(Layer.sceneBackground);
      // The flag is true only once zoom goes above 1.
      boolean zoomedIn = this.scene.camera.state.zoom > 1.0F;
      this.scene.render(zoomedIn);
   }

   public RoutePlaybackScene(String name) {
      super(name);
   }
}
