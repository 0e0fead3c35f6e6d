/*
 * Drives an interactive route preview and renders it each frame. create puts a gesture handler and
 * the scene's orbit controller into one input chain on the shared input service, then builds the
 * RouteScene. Each update first works through the Step requests in steps and then clears the list.
 * A step that carries a road name rebuilds the units of one pass, lays out any pass not yet laid
 * out, chains the passes along z and places their nodes. Every step then refreshes that pass's
 * avatar texture from its hint. Next, the pending-* fields are applied once and reset. Finally,
 * time advances with a capped delta, shifted units sway, routes spawn at intervals for roadName,
 * and the scene renders.
 */
package app.level;

import animation.Animation2;
import animation.Tween;
import app.handlers.ConsentAndRemoteConfigCallback;
import app.support.AdHostUtils;
import app.support.ObjectArray;
import app.support.OrderedArray;
import bitmaps.ImageRenderer;
import bitmaps.RenderEngine;
import core.InputChain;
import core.InputHandler;
import geometry.DepthTest;
import gestures.GestureInput;
import models.ModelInfo;
import particles.SceneScreen;
import platform.InputService;
import scene.Bounds4f;
import scene.OrbitController;
import scene.SceneNode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

public final class GameScreen extends SceneScreen {
    /**
     * Passed unchanged as the last argument to spawnRoute whenever update spawns a route.
     */
    public float roadSpacing;
    public RouteScene routeScene;
    public RenderEngine assets;
    public ConsentAndRemoteConfigCallback music;

    public String roadName;

    public ObjectArray<Step> steps;

    /**
     * On the next update this value is written into the path shader's pathColor and the field is
     * set back to null; null means nothing is pending.
     */
    public DepthTest pendingCameraOffset;
    /**
     * On the next update this value is written into the path shader's dashLength and then cleared;
     * null means nothing is pending.
     */
    public Float pendingZoom;

    /**
     * Selection index that the next update applies; -1 means no change is pending, and update
     * resets the field to -1 after using it.
     */
    public int pendingIndex;

    /**
     * The elapsedTime value at the last route spawn, compared against the spawn interval in
     * update.
     */
    public double lastSpawnTime;
    /**
     * Sum of the capped per-frame deltas, so it can lag wall-clock time on slow frames.
     */
    public double elapsedTime;
    public long startTime;

    /**
     * Only whether this is non-null matters: update rebuilds the scene with build(resources, true)
     * once and then clears the field.
     */
    public Bounds4f pendingRestart;

    public GameScreen(String name) {
        super(name);
    }

    public final class Listener {
    }

    /**
     * One queued change to a single pass, read once by update. name set to a value triggers a full
     * rebuild of pass index with that road. hint selects the avatar image. quick gives a target
     * opacity of 0.3 instead of 1.0. alternate turns on animated placement, and preview picks the
     * watermark style for avatar2 segments.
     */
    public final class Step {
        public final String name;
        public final String hint;
        public final boolean quick;
        public final boolean preview;
        public final boolean alternate;
        public final int index;

        public Step(int _index, String _name, String _hint, boolean _quick, boolean _preview, boolean _alternate) {
            index = _index;
            name = _name;
            quick = _quick;
            hint = _hint;
            preview = _preview;
            alternate = _alternate;
        }
    }

    /**
     * Runs before update, which dereferences routeScene and installs nothing itself; build
     * receives false here, while a pending restart later passes true.
     */
    @Override
    public final void create() {
        routeScene = new RouteScene(this.renderEngine);

        InputChain ownInputs = new InputChain();
        OrderedArray<InputHandler> processors = new OrderedArray<>(true, 4);
        ownInputs.processors = processors;

        processors.add(new GestureInput(new Listener()));

        OrbitController controller = routeScene.controller;
        // Fails before the shared input service is touched, so a scene without a controller leaves
        // the previous input processor in place.
        if (controller == null) throw new NullPointerException("processor cannot be null");
        // The controller sits second in the chain's list, after the gesture handler.
        processors.add(controller);

        InputService input = AdHostUtils.merge;
        // The replacement of the shared service's processor is made while holding the service's
        // monitor.
        synchronized (input) {
            input.inputProcessor = ownInputs;
        }
        routeScene.build(this.resources, false);
    }

    /**
     * The null check lets dispose run more than once. After it, routeScene is null, so update and
     * getCamera must not be called again.
     */
    @Override
    public final void dispose() {
        PreviewRenderer current = routeScene;
        if (current != null) {
            current.dispose();
            routeScene = null;
        }
        music = null;
    }

    @Override
    public final com.badlogic.gdx.graphics.a_2 getCamera() {
        return routeScene.camera;
    }

    @Override
    public final void update() {
        // Steps are handled in list order, and the list is cleared only after all of them are
        // processed.
        ObjectArray<Step> steps_ = this.steps;
        ObjectArray.ArrayIterator<Step> iterator = steps_.iterator();
        while (iterator.hasNext()) {
            Step step = iterator.next();
            boolean hasRoad = false;
            int index = step.index;
            // hasRoad records that this step rebuilt the pass; the avatar part below then shows
            // the click-hint placeholder when no hint is given.
            if (step.name != null) {
                hasRoad = true;
                RouteScene scene = this.routeScene;
                String roadName = step.name;
                boolean quick = step.quick;
                boolean alternate = step.alternate;
                SceneBuilder2 pool = scene.pool;
                RouteScene.PassState[] routes = scene.passes;
                // An index past the last pass skips the rebuild; the avatar part below skips it as
                // well.
                if (index < routes.length) {
                    scene.animate = alternate;
                    scene.quick = quick;
                    RouteScene.PassState pass = routes[index];
                    String[] tileMap = pass.unitKeys;
                    SceneNode primary = pool.rotatedUnit;

                    // Each old unit is detached from both rotatedUnit and secondaryUnit and
                    // forgotten by the pool before its replacement is built under the same pass.
                    for (String tagToDunno : tileMap) {
                        SceneNode parent;
                        parent = primary.findChild(tagToDunno, false);
                        if (parent != null) parent.removeFromParent();
                        parent = pool.secondaryUnit.findChild(tagToDunno, false);
                        if (parent != null) parent.removeFromParent();

                        pool.loadedUnits.remove(tagToDunno);
                    }
                    // Sprite entries whose keys start with any old unit key are dropped, so no
                    // sprite work targets the removed nodes.
                    scene.sprites.removeWithPrefixes(Arrays.asList(pass.unitKeys));
                    pass.segment = new SegmentLayout(roadName).segments[0];
                    // The new unit keys replace the old array; later loops, including the
                    // per-frame sway, read pass.unitKeys.
                    pass.unitKeys = scene.pool.buildUnits(scene.assets, Arrays.asList(roadName), true, true, BuildMode.preview, pass.options);
                    String[] keyMap = pass.unitKeys;

                    for (String tag : keyMap) {
                        SceneNode node = pool.findUnit(tag);
                        if (node != null) {
                            // New units start fully transparent; the first-placement branch below
                            // sets or tweens them to their target opacity.
                            node.setOpacityValue(0.0f);
                            node.skipUpdate = false;
                        }
                    }
                    // The layout state is reset and laidOut is set to false so the loop below lays
                    // this pass out again; updateCount of 0 sends its units through the
                    // first-placement path.
                    pass.tier = Segment.parseTier(roadName);
                    pass.updateCount = 0;
                    pass.laidOut = false;
                    DepthTest depthTest = pass.offset;
                    depthTest.x = 0.0f;
                    depthTest.y = 0.0f;
                    depthTest.z = 0.0f;
                    pass.endZ = 0.0f;
                    pass.startZ = 0.0f;
                    pass.height = 0.0f;
                    pass.positions.clear();
                    pass.models.clear();
                    boolean calc;
                    calc = false;

                    // Lay out every pass that has not been placed yet
                    for (RouteScene.PassState other : routes) {
                        if (!other.laidOut) {
                            other.laidOut = true;
                            Segment segment = other.segment;
                            ModelInfo[] infos = segment.getModelInfos(other.tier);
                            ArrayList w = new ArrayList();
                            ArrayList poolPtr = new ArrayList();
                            ArrayList sceneVar = new ArrayList();
                            float graphicsA = 0.0f;

                            // Per model, w holds the length along z (0 when spacing is fixed or
                            // the slot is null), poolPtr holds min.z and sceneVar holds max.z, all
                            // in slot order.
                            for (ModelInfo ctx : infos) {
                                if (ctx == null) {
                                    w.add(0.0f);
                                    poolPtr.add(0.0f);
                                    sceneVar.add(0.0f);
                                } else {
                                    DepthTest size = ctx.dimensions;
                                    graphicsA = Math.max(graphicsA, size.y);
                                    if (segment.previewSpacingFixed) {
                                        w.add(0.0f);
                                    } else {
                                        w.add(size.z);
                                    }
                                    poolPtr.add(ctx.min.z);
                                    sceneVar.add(ctx.max.z);
                                }
                                other.models.add(ctx);
                            }
                            float[] spacings = segment.previewSpacings;
                            double total = 0.0;
                            for (Number number : (ArrayList<Number>) w) {
                                total = number.doubleValue() + total;
                            }
                            float lengthSum = (float) total;
                            float cam = 0.0f;
                            for (float spacing : spacings) {
                                cam += spacing;
                            }
                            float span = cam + lengthSum;
                            float gravX = segment.isFlying ? 10.0f : 0.0f;
                            float dbg = 0.0f;
                            for (int i = 0; i < w.size(); ++i) {
                                DepthTest position = new DepthTest();
                                position.y = gravX;
                                // Models are centered on z = 0 in order from +z toward -z.
                                // Example: lengths 4 and 2 with spacing [1] give span 7. The first
                                // model gets z = 3.5 - 2 - 0 = 1.5 and dbg becomes 5. The second
                                // gets z = 3.5 - 1 - 5 = -2.5.
                                position.z = span / 2.0f - (Float) w.get(i) / 2.0f - dbg;
                                float gap = i < spacings.length ? spacings[i] : 0.0f;
                                dbg += (Float) w.get(i) + gap;
                                if (segment.previewSpacingFixed) {
                                    position.x = 0.0f;
                                }
                                other.positions.add(position);
                                if (i == 0) {
                                    // startZ is the front edge of the first model and endZ the
                                    // back edge of the last; the chaining below uses both.
                                    other.startZ = position.z + (Float) sceneVar.get(i);
                                }
                                if (i == w.size() - 1) {
                                    other.endZ = position.z + (Float) poolPtr.get(i);
                                }
                            }
                            // height is half the tallest model plus the 10-unit lift used for
                            // flying segments.
                            other.height = graphicsA / 2.0f + gravX;
                            calc = true;
                        }
                    }
                    // Chaining and placement run only when at least one pass was laid out in this
                    // step.
                    if (calc) {
                        // Chain the passes one behind the other with a gap of 3 units
                        for (int k = 0; k < routes.length; ++k) {
                            RouteScene.PassState current = routes[k];
                            DepthTest offset = current.offset;
                            offset.x = 0.0f;
                            offset.y = 0.0f;
                            offset.z = 0.0f;
                            if (k > 0) {
                                RouteScene.PassState previous = routes[k - 1];
                                // gapZ shifts this pass so that its startZ sits 3 below the
                                // previous pass's endZ. Example: previous offset z 0 and endZ
                                // -2.5, current startZ 3.5. Then gapZ = 2.5 + 3.5 + 3 = 9 and the
                                // offset z becomes -9. The start lands at -5.5, which is 3 past
                                // -2.5.
                                float gapZ = -previous.endZ + current.startZ + 3.0f;
                                // A copy is taken so that passes never share an offset object; the
                                // first pass keeps the zeroed offset.
                                current.offset = previous.offset.copy();
                                current.offset.z -= gapZ;
                            }
                        }
                        for (RouteScene.PassState current : routes) {
                            if (current.laidOut && current.positions.size != 0) {
                                // updateCount counts how many times this pass has been placed;
                                // only the first time wraps the units, and a rebuilt pass starts
                                // again from 0.
                                ++current.updateCount;
                                for (int k = 0; k < current.unitKeys.length; ++k) {
                                    SceneNode sg = pool.findUnit(current.unitKeys[k]);
                                    if (sg != null) {
                                        if (current.updateCount == 1) {
                                            sg.removeFromParent();
                                            // quick gives a target opacity of 0.3 instead of 1.0.
                                            // With animate a Tween updater is added; otherwise the
                                            // opacity is set at once.
                                            float cullColor = scene.quick ? 0.3f : 1.0f;
                                            if (scene.animate) {
                                                sg.addUpdater(new Tween(cullColor, 0.5f));
                                            } else {
                                                sg.setOpacityValue(cullColor);
                                            }
                                            sg.playAnimation(0.0f, -1.0f, -1);
                                            // First placement wraps the unit as node named after
                                            // the unit > "shift" > unit. The outer node carries
                                            // offset + position, and the per-frame sway moves only
                                            // the "shift" child.
                                            SceneNode sg2 = new SceneNode("shift");
                                            sg2.addChild(sg);
                                            SceneNode sg3 = new SceneNode(sg.name);
                                            sg3.addChild(sg2);
                                            primary.addChild(sg3);
                                            DepthTest pathShader3 = current.offset.copy();
                                            pathShader3.add((DepthTest) current.positions.get(k));
                                            sg3.translation = pathShader3;
                                        } else if (scene.animate) {
                                            DepthTest pathShader2 = current.offset.copy();
                                            pathShader2.add((DepthTest) current.positions.get(k));
                                            sg.addUpdater(Animation2.offsetTo(pathShader2, 0.5F));
                                        } else {
                                            DepthTest pathShader = current.offset.copy();
                                            pathShader.add((DepthTest) current.positions.get(k));
                                            sg.translation = pathShader;
                                        }
                                    }
                                }
                            }
                        }
                        scene.updateCamera();
                    }
                }
            }

            // This avatar part runs for every step, whether or not it carried a road name.
            RouteScene scene = this.routeScene;
            String hint = step.hint;
            boolean preview = step.preview;
            RenderEngine assets = this.assets;
            SceneBuilder2 pool = scene.pool;
            SpriteList sprites = scene.sprites;
            RouteScene.PassState[] routes = scene.passes;
            if (index >= routes.length) continue;
            String[] tileMap = routes[index].unitKeys;
            String unitKey;
            if (tileMap != null && tileMap.length > 0) {
                unitKey = tileMap[0];
            } else {
                unitKey = null;
            }

            // Sprite entries keyed under the pass's first unit are dropped before a new avatar
            // source is chosen.
            if (unitKey != null) {
                Object[] keys = new Object[]{unitKey};
                ArrayList a7 = new ArrayList(1);
                Object key = keys[0];
                Objects.requireNonNull(key);
                a7.add(key);
                sprites.removeWithPrefixes(Collections.unmodifiableList(a7));
            }

            Segment segment = routes[index].segment;
            // Only avatar segments get a texture. avatar2 segments use the watermark style when
            // the step is a preview and has a hint.
            if (segment.name.startsWith("avatar")) {
                boolean hasHint = hint != null && !hint.isEmpty();
                RenderEngine.AvatarStyle path = RenderEngine.AvatarStyle.AVATAR;
                if (segment.name.startsWith("avatar2")) {
                    path = preview && hasHint ? RenderEngine.AvatarStyle.AVATAR2_WITH_WATERMARK : RenderEngine.AvatarStyle.AVATAR2;
                }

                com.badlogic.gdx.graphics.h_2 bitmap;
                if (hasRoad && !hasHint) {
                    // This needs tier between 1 and PALETTE.length, because tier - 1 indexes the
                    // palette.
                    bitmap = ImageRenderer.renderAvatar(assets, null, null, "click-hint," + RouteConstants.PALETTE[routes[index].tier - 1], path);
                } else if (hasHint) {
                    // A hint with the local-media prefix is not rendered here: a MediaTextureTask
                    // replaces any sprite entry for the unit, and bitmap stays null so nothing is
                    // loaded now.
                    if (!hint.startsWith(RouteConstants.LOCAL_MEDIA_PREFIX)) {
                        bitmap = ImageRenderer.renderAvatar(assets, null, hint, null, path);
                    } else {
                        SceneNode unit = pool.findUnit(unitKey);
                        if (unit != null) {
                            MediaTextureLoader param = new MediaTextureLoader(assets);
                            param.path = hint;
                            MediaTextureTask scratch = new MediaTextureTask(unit, param, path, scene.time);
                            sprites.removeEntry(unit);
                            sprites.entries.add(scratch);
                        }
                        bitmap = null;
                    }
                } else {
                    // With neither a road name nor a hint, the pass keeps its current texture.
                    bitmap = null;
                }

                if (bitmap != null) {
                    // The bitmap becomes the texture of the pass's first unit.
                    pool.loadTextures(unitKey, bitmap);
                    bitmap.a();
                }
            }
        }
        steps_.clear();

        RouteScene scene;
        // A pending selection always turns on animation, but the camera is recomputed only when
        // the selected index actually changes.
        if (pendingIndex != -1) {
            scene = this.routeScene;
            scene.animate = true;
            if (scene.selectedIndex != pendingIndex) {
                scene.selectedIndex = pendingIndex;
                scene.updateCamera();
            }

            pendingIndex = -1;
        }

        if (pendingCameraOffset != null) {
            ((RoutePathShader) this.routeScene.pathLayer.shader).pathColor = pendingCameraOffset;
            pendingCameraOffset = null;
        }

        if (pendingZoom != null) {
            scene = this.routeScene;
            ((RoutePathShader) scene.pathLayer.shader).dashLength = pendingZoom;
            pendingZoom = null;
        }
        if (pendingRestart != null) {
            this.routeScene.build(this.resources, true);
            pendingRestart = null;
        }

        // The delta is capped at 0.016, so a 0.05 frame advances the scene, elapsedTime and sway
        // by only 0.016.
        float deltaTime = Math.min(AdHostUtils.secondarySettings.deltaTime, 0.016F);
        this.routeScene.update(deltaTime);
        elapsedTime += deltaTime;

        scene = this.routeScene;
        float y = (float) elapsedTime;
        scene.routeSet.update(y, true);

        scene.time = y;
        // A startTime of 0 marks the first frame; setting it there makes the sway phase start at
        // zero.
        if (scene.startTime == 0.0F) {
            scene.startTime = y;
        }

        // Sway every shifted unit along a wave that travels down the route
        for (RouteScene.PassState pass : scene.passes) {
            String[] tileMap = pass.unitKeys;

            for (String unitKey : tileMap) {
                SceneNode unit = scene.pool.findUnit(unitKey);
                if (unit != null) {
                    SceneNode shift = unit.findChild("shift", false);
                    if (shift != null) {
                        DepthTest translation = shift.translation;
                        float angle = 70.0F;
                        float w = unit.translation.z;
                        float speed = 0.5F;
                        // The phase is z/70 turns plus 0.5 turns per time unit since startTime, so
                        // the wave repeats every 70 units of z. Example: z = 35 at start gives
                        // phase π, x = -0.5 and a rotation value near 0.
                        double finalAngle = w / angle * Math.PI * 2.0 + 2.0F * Math.PI * speed * (y - scene.startTime);
                        double distance = 0.5F * Math.cos(finalAngle);
                        double vs = Math.sin(finalAngle) * -0.1;
                        translation.x = (float) distance;
                        shift.setRotation(0.0f, 1.0f, (float) vs);
                    }
                }
            }
        }

        SpriteList scene1 = scene.sprites;
        float dt = scene.time;
        float config_var = 1.0F;
        scene1.renderEntries(dt, (double) 1.0F, scene.pool);
        // Routes spawn only for a non-empty roadName other than "emptyroad_01".
        if (this.roadName != null && !this.roadName.isEmpty()) {
            Object lock = Segment.LOCK;
            if (!this.roadName.equals("emptyroad_01")) {
                Segment road = Segment.find(this.roadName, RoadType.road);
                // The spawn interval is the road length divided by 30; a length of 60 spawns once
                // per 2 units of elapsed time, and the check needs strictly more than that.
                float timerScale = road.roadSettings.length / 30.0F;
                if (lastSpawnTime + (double) timerScale < elapsedTime) {
                    lastSpawnTime = elapsedTime;
                    RouteScene camera = this.routeScene;
                    float spacing = this.roadSpacing;
                    SceneNode spawned = camera.routeSet.spawnRoute((float) elapsedTime, new DepthTest(0.0F, 0.0F, 0.0F), 0.0F, camera.assets, camera.sceneRoot, road, config_var, spacing);
                    if (spawned != null) {
                        DepthTest position = spawned.translation;
                        // The spawned route's x is doubled, and the offsetTween updater is then
                        // added to it.
                        spawned.setTranslation(position.x * 2.0F, position.y, position.z);
                        spawned.addUpdater(Animation2.offsetTween(0.0F, -200.0F, 6.0F));
                    }
                }
            }
        }
        this.renderBackground(SceneScreen.BackgroundMode.sceneBackground);
        PreviewRenderer renderer = this.routeScene;
        renderer.render(renderer.camera.a.b > 1.0F);
    }
}
