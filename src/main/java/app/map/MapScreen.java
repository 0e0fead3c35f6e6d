/*
 * Drives one MapScene per frame. A pending path request becomes a loadScene call, and a clamped
 * clock advances each frame. The screen then either spawns road items at a rate set by the road's
 * length or, with no road, cycles through preview variations every 3 seconds. Each frame ends by
 * updating the scene builder, advancing the scene and rendering it.
 */
package app.map;

import actions.NodeAction;
import app.fbo.ScreenBase;
import app.holder.ViewBindings;
import assets.AssetContext;
import math.Vector3;
import platform.InputController;
import scene.CameraController;
import scene.SceneNode;

public final class MapScreen extends ScreenBase {
    /**
     * Non-null only while a road is loaded; update uses it to choose spawning over cycling.
     */
    public String lastPath;
    public AssetContext assets;
    public MapScene scene;
    public double elapsedTime;
    public double nextRouteTime;
    /**
     * Holds a requested path; update consumes it once and resets it to empty.
     */
    public String pendingPath = "";
    public float idleTime;

    public MapScreen(String str) {
        super(str);
    }

    @Override
    public final void create() {
        MapScene mapScene = new MapScene(this.sceneName, this.assets);
        this.scene = mapScene;
        InputController input = ViewBindings.input;
        CameraController cameraController = mapScene.cameraController;
        // Assigns the controller while holding the input object's lock.
        synchronized (input) {
            input.cameraController = cameraController;
        }
        this.scene.init(this.surface, false);
        this.scene.camera.zoomFactor = 0.25f;
    }

    @Override
    public final void destroy() {
        MapScene mapScene = this.scene;
        // The null check and the reset let destroy run more than once.
        if (mapScene != null) {
            mapScene.dispose();
            this.scene = null;
        }
    }

    @Override
    public final void update() {
        if (!this.pendingPath.isEmpty()) {
            ZoneDefinition zoneDefinition = ZoneDefinition.findByName(this.pendingPath);
            // Unit zones load their own model in preview mode; other zones load a sailboat or car
            // model with the path as the road.
            if (zoneDefinition.roadType == RoadType.unit) {
                this.lastPath = null;
                this.scene.loadScene(this.pendingPath, "");
            } else {
                this.lastPath = this.pendingPath;
                if (zoneDefinition.isSwimming) {
                    this.scene.loadScene("sailboat_01", this.pendingPath);
                } else {
                    this.scene.loadScene("car_01", this.pendingPath);
                }
            }
            this.pendingPath = "";
        }
        // Frames longer than 0.016 advance the clock by only 0.016, so elapsedTime can fall behind
        // wall time.
        float delta = Math.min(ViewBindings.graphics.deltaTime, 0.016f);
        this.elapsedTime += (double) delta;
        String str = this.lastPath;
        if (str != null) {
            ZoneDefinition road = ZoneDefinition.find(str, RoadType.road);
            // Spawn interval in seconds of elapsedTime: a road length of 90 spawns every 3.
            float f = road.roadSettings.length / 30.0f;
            if (this.nextRouteTime + f < this.elapsedTime) {
                this.nextRouteTime = this.elapsedTime;
                MapScene mapScene = this.scene;
                float f2 = (float) this.elapsedTime;
                if (mapScene.ready) {
                    SceneBuilder sceneBuilder = mapScene.sceneBuilder;
                    SceneNode spawned = sceneBuilder.spawn(f2, new Vector3(0.0f, 0.0f, 0.0f), 0.0f, mapScene.assetManager, mapScene.environment, road, 1.0f, 1.0f);
                    if (spawned != null) {
                        Vector3 vector3 = spawned.position;
                        // The spawned node's x is doubled and its z is pushed back by 15 before it
                        // gets moveBy(0, -200, 6).
                        spawned.setPosition(vector3.x * 2.0f, vector3.y, vector3.z + 15.0f);
                        spawned.addAction(NodeAction.moveBy(0.0f, -200.0f, 6.0f));
                    }
                }
            }
        } else {
            float f3 = this.idleTime + delta;
            this.idleTime = f3;
            // The surplus over 3 seconds is kept rather than reset, and the index wraps: with 3
            // groups, index 2 goes to 0. With one variation, idleTime just keeps growing.
            if (f3 > 3.0f) {
                MapScene mapScene2 = this.scene;
                if (mapScene2.mapStyle.variationCount > 1) {
                    this.idleTime = f3 - 3.0f;
                    mapScene2.select((mapScene2.selectedIndex + 1) % mapScene2.carNodes.size());
                }
            }
        }
        MapScene mapScene3 = this.scene;
        float f4 = (float) this.elapsedTime;
        mapScene3.sceneBuilder.update(f4, true);
        this.scene.advance(delta);
        clearBackground(ScreenBase.BackgroundType.sceneBackground);
        MapScene mapScene4 = this.scene;
        mapScene4.render(mapScene4.camera.a.y > 1.0f);
    }
}
