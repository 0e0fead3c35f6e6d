/*
 * Runs one route screen: create builds the RouteScreen, installs the render config and loads the
 * path, and it must run before update or getCamera, which both use processor. Each update first
 * works through the queued PendingActions. Each action with a name swaps that panel's model, lays
 * out the panels again and chains them along z. Every action then rebuilds that panel's avatar
 * overlay. Next, the single-shot pending fields are applied and cleared. After that, time
 * advances, the pillars sway, overlays render, road cars spawn at a set interval, and the scene
 * draws.
 */
package app.map;

import app.holder.ViewBindings;
import c8.Wrapper;
import d8.Vector3;
import dm.CameraController;
import dm.ColorValue;
import dm.SceneNode;
import e8.Bounds;
import em.Fade;
import em.Motion;
import g5.SpriteBatch;
import i8.FastArray;
import i8.SizedArray;
import k7.Item;
import k7.RenderConfig;
import o7.Renderer;
import sl.AssetContext;
import sl.ModelFactory;
import app.fbo.ScreenBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Scene that shows the route panels, their overlays and the road traffic.
 */
public final class LevelScene extends ScreenBase {

    public SpriteBatch batch;
    public RouteScreen processor;
    public AssetContext context;
    public String roadId;
    /**
     * Passed as the last argument to spawnCar for every road car.
     */
    public float offsetZ;
    /**
     * Sum of the clamped frame deltas since the scene started, not wall-clock time.
     */
    public double elapsedTime;
    /**
     * elapsedTime at the last car spawn, which starts the next spawn interval.
     */
    public double nextSpawnTime;
    public long startTime;

    /**
     * Filled from outside and drained by update, which clears it after applying every action once.
     */
    public FastArray<PendingAction> pendingActions;
    /**
     * Panel to switch to on the next update; -1 means no switch is pending.
     */
    public int pendingIndex;
    /**
     * Despite its name, update assigns this vector to the trail effect's trailColor.
     */
    public Vector3 pendingCameraPos;
    /**
     * Applied to the trail effect's glowSpeed on the next update, then reset to null.
     */
    public Float pendingSpeed;
    /**
     * Any non-null value makes the next update reload the path in restart mode.
     */
    public ColorValue pendingRestart;

    public LevelScene(String stageId) {
        super(stageId);
    }

    @Override
    public final void create() {
        // Must run first: the camera controller, load, update and getCamera all read processor.
        processor = new RouteScreen(owner);

        RenderConfig config = new RenderConfig();
        SizedArray<Item> items = new SizedArray<>(true, 4);
        config.items = items;
        // Order matters: the wrapper around the scene callback is item 0 and the camera controller
        // is item 1.
        items.add(new Wrapper(new SceneCallback(this)));
        CameraController controller = processor.cameraController;
        // Fails before the renderer is touched, so a missing controller never leaves a half-built
        // config installed.
        if (controller == null) {
            throw new NullPointerException("processor cannot be null");
        }
        items.add(controller);
        Renderer renderer = ViewBindings.renderer;
        // Locks on the shared renderer so the config swap cannot interleave with other code that
        // locks on the same object.
        synchronized (renderer) {
            renderer.renderConfig = config;
        }

        // First load passes false; a pending restart in update calls the same load with true.
        processor.load(path, false);
    }

    @Override
    public final void dispose() {
        // The null check lets dispose run twice without failing.
        if (processor != null) {
            processor.disposeScene();
            processor = null;
        }
        batch = null;
    }

    @Override
    public final void update() {

        for (PendingAction action : pendingActions) {

            String currentlySelected = action.name;
            int idx2 = action.index;
            boolean swapped;

            // A null name skips the model swap, and swapped stays false. The overlay step below
            // still runs for the action.
            if (currentlySelected != null) {

                RouteScreen screen = processor;
                SceneGraph graph = screen.sceneGraph;
                RouteScreen.RoutePanel[] panels = screen.panels;

                // An index outside the panels skips the swap, but swapped still ends up true, and
                // the overlay step then skips the action too.
                if (idx2 < panels.length) {
                    // followCamera picks animated fades and moves over instant changes in the
                    // build loop below. dimmed picks 0.3 alpha over 1.0.
                    screen.followCamera = action.skipAnimation;
                    screen.dimmed = action.highlight;
                    RouteScreen.RoutePanel panel = panels[idx2];
                    String[] oldNames = panel.excludedNames;
                    SceneNode root = graph.root;

                    // Drop the nodes of the previous model
                    for (String s : oldNames) {
                        SceneNode node = root.find(s, false);
                        if (node != null) {
                            node.detach();
                        }
                        // The same names are also detached from the overlay root and dropped from
                        // the loaded set, so no trace of the old model remains.
                        SceneNode overlayNode = graph.overlayRoot.find(s, false);
                        if (overlayNode != null) {
                            overlayNode.detach();
                        }
                        graph.loaded.remove(s);
                    }
                    screen.overlays.removeEntries(Arrays.asList(panel.excludedNames));

                    // A buildCount of 0 makes the next build its first one, so the new nodes are
                    // rewrapped. laidOut false makes the layout loop below measure this panel
                    // again.
                    panel.buildCount = 0;
                    panel.laidOut = false;
                    Vector3 origin = panel.origin;
                    origin.x = 0.0F;
                    origin.y = 0.0F;
                    origin.z = 0.0F;
                    panel.tailZ = 0.0F;
                    panel.headZ = 0.0F;
                    panel.height = 0.0F;
                    panel.positions.clear();
                    panel.bounds.clear();
                    panel.corners.clear();
                    // Only the first definition parsed from the name is used.
                    panel.definition = new DefinitionParser(currentlySelected).definitions[0];

                    // The names of the models just loaded replace excludedNames, so the next swap
                    // removes exactly these nodes.
                    String[] names = screen.sceneGraph.loadModels(screen.assets,
                            Arrays.asList(new String[]{currentlySelected}), true, true,
                            LoadMode.preview, panel.group);
                    panel.excludedNames = names;
                    for (String s : names) {
                        SceneNode node = graph.findNode(s);
                        if (node != null) {
                            // New nodes start invisible at zero opacity until the build loop
                            // places them and fades them in.
                            node.setOpacity(0.0F);
                            node.visible = false;
                        }
                    }
                    // zoomLevel selects the bounds set and, at zoomLevel - 1, the palette color of
                    // the click-hint overlay.
                    panel.zoomLevel = ZoneDefinition.levelOf(currentlySelected);

                    Float zero = 0.0F;
                    boolean changed = false;

                    // Lay out every panel that has not been laid out yet
                    for (RouteScreen.RoutePanel rp : panels) {
                        if (!rp.laidOut) {
                            rp.laidOut = true;
                            ZoneDefinition definition = rp.definition;
                            Bounds[] boundsList = definition.boundsFor(rp.zoomLevel);
                            ArrayList<Float> depths = new ArrayList<>();
                            ArrayList<Float> minZs = new ArrayList<>();
                            ArrayList<Float> maxZs = new ArrayList<>();
                            float maxHeight = 0.0F;
                            for (Bounds bounds : boundsList) {
                                // A null bound still adds zero entries, which keeps depths, minZs,
                                // maxZs and positions index-aligned with boundsList.
                                if (bounds == null) {
                                    depths.add(zero);
                                    minZs.add(zero);
                                    maxZs.add(zero);
                                } else {
                                    Vector3 dimensions = bounds.dimensions;
                                    maxHeight = Math.max(maxHeight, dimensions.y);
                                    // On flat definitions every depth counts as zero, so the items
                                    // are spaced by the gaps alone.
                                    if (definition.flat) {
                                        depths.add(zero);
                                    } else {
                                        depths.add(Float.valueOf(dimensions.z));
                                    }
                                    minZs.add(Float.valueOf(bounds.min.z));
                                    maxZs.add(Float.valueOf(bounds.max.z));
                                }
                                rp.bounds.add(bounds);
                            }

                            float[] gaps = definition.gaps;
                            double depthSum = 0.0;
                            for (Number number : depths) {
                                depthSum = number.doubleValue() + depthSum;
                            }
                            int gapCount = gaps.length;
                            float depthTotal = (float) depthSum;
                            float gapTotal = 0.0F;
                            for (int i2 = 0; i2 < gapCount; i2++) {
                                gapTotal += gaps[i2];
                            }
                            // Every gap counts toward the total, even gaps past the last item.
                            float totalLength = gapTotal + depthTotal;
                            float baseY;
                            if (definition.raised) {
                                baseY = 10.0F;
                            } else {
                                baseY = 0.0F;
                            }

                            float offset = 0.0F;
                            for (int i2 = 0; i2 < depths.size(); i2++) {
                                Vector3 position = new Vector3();
                                position.y = baseY;
                                // Items are centred around z = 0, running front to back. With
                                // depths [4, 6] and gaps [2], the total is 12. Item 0 is at z
                                // 6-2-0 = 4 and spans 2..6. The offset becomes 6, so item 1 is at
                                // 6-3-6 = -3 and spans -6..0, leaving the gap of 2.
                                position.z = totalLength / 2.0F - depths.get(i2) / 2.0F - offset;
                                offset = depths.get(i2) + (i2 < gaps.length ? gaps[i2] : 0.0F) + offset;
                                if (definition.flat) {
                                    position.x = 0.0F;
                                }
                                rp.positions.add(position);
                                if (i2 == 0) {
                                    // headZ is the front edge of the first item and tailZ the back
                                    // edge of the last, both in panel space. The chaining below
                                    // uses them.
                                    rp.headZ = maxZs.get(i2) + position.z;
                                }
                                if (i2 == depths.size() - 1) {
                                    rp.tailZ = minZs.get(i2) + position.z;
                                }

                                Bounds bounds = boundsList[i2];
                                if (bounds != null) {
                                    Vector3 max = bounds.max;
                                    Vector3 min = bounds.min;
                                    // The eight box corners come from every min/max combination
                                    // per axis. They are shifted by the item position and
                                    // collected in rp.corners.
                                    Vector3[] corners = new Vector3[8];
                                    corners[0] = new Vector3();
                                    corners[0].set(min.x, min.y, min.z);
                                    corners[1] = new Vector3();
                                    corners[1].set(min.x, min.y, max.z);
                                    corners[2] = new Vector3();
                                    corners[2].set(min.x, max.y, min.z);
                                    corners[3] = new Vector3();
                                    corners[3].set(min.x, max.y, max.z);
                                    corners[4] = new Vector3();
                                    corners[4].set(max.x, min.y, min.z);
                                    corners[5] = new Vector3();
                                    corners[5].set(max.x, min.y, max.z);
                                    corners[6] = new Vector3();
                                    corners[6].set(max.x, max.y, min.z);
                                    corners[7] = new Vector3();
                                    corners[7].set(max.x, max.y, max.z);
                                    for (int i3 = 0; i3 < 8; i3++) {
                                        Vector3 corner = corners[i3];
                                        corner.add(position.x, position.y, position.z);
                                        rp.corners.add(corner);
                                    }
                                }
                            }
                            // Half the tallest item, plus 10 when raised. For example, a tallest
                            // height of 8 gives 14 when raised.
                            rp.height = maxHeight / 2.0F + baseY;
                            changed = true;
                        }
                    }

                    if (!changed) {
                        screen.advanceCamera();
                    } else {
                        // Chain each panel behind the previous one
                        for (int i2 = 0; i2 < panels.length; i2++) {
                            RouteScreen.RoutePanel rp = panels[i2];
                            Vector3 panelOrigin = rp.origin;
                            // Every origin is reset, so panel 0 sits at zero and each later panel
                            // is recomputed from the one before it.
                            panelOrigin.x = 0.0F;
                            panelOrigin.y = 0.0F;
                            panelOrigin.z = 0.0F;
                            if (i2 > 0) {
                                RouteScreen.RoutePanel previous = panels[i2 - 1];
                                // The gap puts 3 units between the previous tail and this head.
                                // With previous.tailZ -6 and headZ 6, the gap is 15. This head
                                // then lands at prevZ-15+6 = prevZ-9, which is 3 beyond the
                                // previous tail at prevZ-6.
                                float gap = -previous.tailZ + rp.headZ + 3.0F;
                                Vector3 shifted = previous.origin.copy();
                                rp.origin = shifted;
                                shifted.z -= gap;
                            }
                        }
                        for (RouteScreen.RoutePanel rp : panels) {
                            boolean laidOut = rp.laidOut;
                            FastArray<Vector3> positions = rp.positions;
                            // Only laid-out panels that have positions are placed. Name i2 uses
                            // layout position i2, so the names are expected in the same order as
                            // the bounds.
                            if (laidOut && positions.size != 0) {
                                rp.buildCount++;
                                for (int i2 = 0; i2 < rp.excludedNames.length; i2++) {
                                    SceneNode node = graph.findNode(rp.excludedNames[i2]);
                                    if (node != null) {
                                        // On the first build, each node is detached and rewrapped
                                        // as holder (same name) → "shift" → node under root. The
                                        // sway in update moves the "shift" child. Later builds
                                        // only move the node to its new target.
                                        if (rp.buildCount == 1) {
                                            node.detach();
                                            float alpha;
                                            if (screen.dimmed) {
                                                alpha = 0.3F;
                                            } else {
                                                alpha = 1.0F;
                                            }
                                            if (screen.followCamera) {
                                                node.play(new Fade(alpha, 0.5F));
                                            } else {
                                                node.setOpacity(alpha);
                                            }
                                            node.setAnimation(0.0F, -1.0F, -1);
                                            SceneNode shift = new SceneNode("shift");
                                            shift.addChild(node);
                                            SceneNode holder = new SceneNode(node.name);
                                            holder.addChild(shift);
                                            root.addChild(holder);
                                            Vector3 target = rp.origin.copy();
                                            target.add(positions.get(i2));
                                            holder.position = target;
                                        } else if (screen.followCamera) {
                                            Vector3 target = rp.origin.copy();
                                            target.add(positions.get(i2));
                                            node.play(Motion.moveTo(target, 0.5F));
                                        } else {
                                            Vector3 target = rp.origin.copy();
                                            target.add(positions.get(i2));
                                            node.position = target;
                                        }
                                    }
                                }
                            }
                        }
                        screen.advanceCamera();
                    }
                }
                swapped = true;
            } else {
                swapped = false;
            }

            // From here on, the code runs for every action, including those with a null name.
            RouteScreen screen = processor;
            String hint = action.hint;
            boolean selected = action.selected;
            AssetContext context = this.context;
            SceneGraph graph = screen.sceneGraph;
            RouteScreen.RoutePanel[] panels = screen.panels;
            if (idx2 >= panels.length) continue;
            String[] panelNames = panels[idx2].excludedNames;

            String currentHintAlready;
            // The first model name of the panel is the key under which its overlay lives.
            if (panelNames != null && panelNames.length > 0) {
                currentHintAlready = panelNames[0];
            } else {
                currentHintAlready = null;
            }

            // The old overlay for that key is removed first, so at most one remains per panel.
            if (currentHintAlready != null) {
                ArrayList<String> list = new ArrayList<>(1);
                list.add(currentHintAlready);
                screen.overlays.removeEntries(Collections.unmodifiableList(list));
            }

            ZoneDefinition definition = panels[idx2].definition;
            String activePrefix = definition.id;

            // Only definitions whose id starts with "avatar" get an overlay. Others stop after the
            // removal above.
            if (activePrefix.startsWith("avatar")) {

                boolean hasHint = hint != null && !hint.isEmpty();

                AssetContext.AssetType modelType = AssetContext.AssetType.AVATAR;
                if (activePrefix.startsWith("avatar2")) {
                    // The watermarked avatar2 variant needs the action to be selected and to have
                    // a non-empty hint.
                    if (selected && hasHint) {
                        modelType = AssetContext.AssetType.AVATAR2_WITH_WATERMARK;
                    } else {
                        modelType = AssetContext.AssetType.AVATAR2;
                    }
                }

                com.badlogic.gdx.graphics.h_2 newOverlay;

                // After a swap with no hint, a click-hint overlay is built, tinted with PALETTE
                // entry zoomLevel - 1 (zoomLevel 1 uses entry 0).
                if (swapped && !hasHint) {

                    newOverlay = ModelFactory.build(context,
                            null, null,
                            com.badlogic.gdx.graphics.g3d.particles.h_2.a("click-hint,",
                                    AppConstants.PALETTE[panels[idx2].zoomLevel - 1]),
                            modelType);

                } else if (hasHint) {

                    // A hint without FILE_PREFIX is passed to the factory as content. One with the
                    // prefix is treated as a media path and rendered through a MediaSprite.
                    if (!hint.startsWith(AppConstants.FILE_PREFIX)) {

                        newOverlay = ModelFactory.build(context,
                                null,
                                hint,
                                null,
                                modelType);
                    } else {

                        SceneNode primary = graph.findNode(currentHintAlready);
                        if (primary != null) {
                            MediaTextureLoader loader = new MediaTextureLoader(context);
                            loader.path = hint;

                            // The MediaSprite replaces the primary node's overlay entry and goes
                            // straight into the entries. No graph entry is made, which is why
                            // newOverlay is null here.
                            MediaSprite overlay = new MediaSprite(primary, loader, modelType, screen.time);

                            screen.overlays.removeEntry(primary);
                            screen.overlays.entries.add(overlay);
                        }
                        newOverlay = null;
                    }
                } else {
                    newOverlay = null;
                }

                if (newOverlay != null) {

                    // The overlay is stored under the panel key, which lets the removal at the top
                    // of a later action find it.
                    graph.put(currentHintAlready, newOverlay);
                    newOverlay.a();
                }
            }
        }
        // Clearing after the loop keeps an action from being applied twice on the next frame.
        pendingActions.clear();

        int index = pendingIndex;
        if (index != -1) {
            RouteScreen screen = processor;
            // A panel switch always animates. The camera only advances when the index actually
            // changes, and the request is then reset to -1.
            screen.followCamera = true;
            if (screen.currentPanel != index) {
                screen.currentPanel = index;
                screen.advanceCamera();
            }

            pendingIndex = -1;
        }

        Vector3 cameraPos = pendingCameraPos;
        if (cameraPos != null) {

            ((TrailEffect) processor.trailHolder.effect).trailColor = cameraPos;
            pendingCameraPos = null;
        }

        Float speed = pendingSpeed;
        if (speed != null) {

            float glowSpeed = speed;
            ((TrailEffect) processor.trailHolder.effect).glowSpeed = glowSpeed;
            pendingSpeed = null;
        }

        if (pendingRestart != null) {

            // Restart reloads the same path with true, unlike the first load in create.
            processor.load(path, true);

            pendingRestart = null;
        }

        // Long frames are capped at 0.016 s. A 0.05 s frame advances time by only 0.016, so slow
        // devices run the scene slower instead of jumping.
        float delta = Math.min(ViewBindings.timing.delta, 0.016F);
        processor.advance(delta);
        double elapsed = elapsedTime += (double) delta;

        RouteScreen screen = processor;
        float time = (float) elapsed;

        screen.routeRenderer.update(time, true);
        screen.time = time;
        // A glowStart of 0 counts as unset, so the first frame's time is latched as the sway
        // reference.
        if (screen.glowStart == 0.0F) {
            screen.glowStart = time;
        }

        for (RouteScreen.RoutePanel rp : screen.panels) {

            // Sway the pillars
            for (String pillar : rp.excludedNames) {

                SceneNode n = screen.sceneGraph.findNode(pillar);

                // Nodes not yet wrapped by a first build have no "shift" child and are skipped.
                if (n == null) continue;

                SceneNode plane = n.find("shift", false);

                if (plane == null) continue;

                // The phase advances one full cycle per 70 units of z, plus π per second. With z =
                // 35 and 1 s since glowStart, the phase is π + π = 2π, which gives dx = 0.5 and dy
                // = 0.
                double radians = n.position.z / 70.0F * Math.PI * 2.0
                        + 2.0F * Math.PI * 0.5 * (time - screen.glowStart);

                double dx = 0.5F * Math.cos(radians);

                double dy = Math.sin(radians) * -0.1;

                // x swings with amplitude 0.5 and the z-offset with amplitude 0.1, in opposite
                // sine phase.
                plane.position.x = (float) dx;
                plane.translate(0.0F, 1.0F, (float) dy);
            }
        }

        // Overlays render after the sway, so they follow this frame's node positions.
        screen.overlays.renderEntries(screen.time, 1.0, screen.sceneGraph);

        if (roadId != null && !roadId.isEmpty()) {
            // The "emptyroad_01" road spawns no cars.
            if (!roadId.equals("emptyroad_01")) {

                ZoneDefinition definition = ZoneDefinition.find(roadId, RoadType.road);

                // Spacing becomes seconds of elapsed time. For example, a spacing of 60 gives a
                // car every 2.0 s.
                float interval = definition.roadSettings.spacing / 30.0F;

                // The interval counts from the last spawn, and at most one car spawns per frame.
                if (nextSpawnTime + interval < elapsedTime) {

                    nextSpawnTime = elapsedTime;

                    RouteScreen routeScreen = processor;
                    SceneNode node = routeScreen.routeRenderer.spawnCar(
                            (float) elapsedTime,
                            new Vector3(0.0F, 0.0F, 0.0F),
                            0.0F,
                            routeScreen.assets,
                            routeScreen.scene,
                            definition,
                            1.0F, offsetZ);
                    if (node != null) {
                        Vector3 position = node.position;
                        // The spawned car's x is doubled before its fall motion starts.
                        node.position = new Vector3(position.x * 2.0F, position.y, position.z);
                        node.play(Motion.fall(0.0F, -200.0F, 6.0F));
                    }
                }
            }
        }

        // The background layer is drawn before the processor's scene.
        renderLayer(Layer.sceneBackground);
        processor.render(processor.camera.a.y > 1.0F);
    }

    @Override
    public final com.badlogic.gdx.graphics.a_2 getCamera() {
        // Valid only after create has built processor.
        return processor.camera;
    }

    /**
     * One queued request for a panel. name is the model to swap in (null means overlay only),
     * highlight sets dimmed, skipAnimation sets followCamera, and hint and selected choose the
     * overlay.
     */
    public final class PendingAction {
        public final int index;
        public final String name;
        public final boolean highlight;
        public final String hint;
        public final boolean selected;
        public final boolean skipAnimation;

        public PendingAction(int index, String name, String hint, boolean highlight, boolean selected, boolean skipAnimation) {
            this.index = index;
            this.name = name;
            this.highlight = highlight;
            this.hint = hint;
            this.selected = selected;
            this.skipAnimation = skipAnimation;
        }
    }
}
