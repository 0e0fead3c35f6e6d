/*
 * Loads one or more model variations into a preview scene, arranges each variation's parts along
 * the z axis, frames the camera around them and then animates which variation is shown. The
 * constructor wires the node tree: the content node and the overlay node go under the environment
 * root, and the camera goes under an orbit node. loadScene fills the parallel lists carNodes and
 * pathNames, collects box corners into tiles, sets cameraHeight and the camera distance, then
 * calls select(0). select fades the previous group out and brings the chosen one in; in road mode
 * its fade-in ends by setting ready.
 */
package app.map;

import androidx.fragment.app.w_2;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Pixmap;

import actions.NodeAction;
import actions.SequenceAction;
import app.fbo.SceneCamera;
import app.holder.ViewBindings;
import assets.AssetContext;
import assets.ModelFactory;
import collections.FastArray;
import core.Files.FileType;
import framing.CameraFraming;
import geometry.Bounds;
import math.Vector3;
import platform.FileHandle;
import scene.CameraController;
import scene.SceneNode;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

public final class MapScene extends SceneRenderer {
    /**
     * Looked up by loadScene; supplies the variation count, per-part bounds, part offsets and
     * spacings used for layout.
     */
    public ZoneDefinition mapStyle;
    /**
     * Parallel to carNodes: entry k holds the part names of the variation whose group node is
     * carNodes entry k.
     */
    public final ArrayList pathNames;
    public final ArrayList carNodes;
    /**
     * Index into carNodes of the shown group, or -1 before the first select.
     */
    public int selectedIndex;
    /**
     * Empty means preview mode; a non-empty value makes loadScene load a single variation and
     * widen the camera, and makes select use the road entry path.
     */
    public String roadName;
    /**
     * Set only by the callback at the end of the road-mode fade-in; MapScreen spawns nothing until
     * it is true.
     */
    public boolean ready;
    public float cameraHeight;
    public final SceneNode cameraOrbit;
    public final SceneBuilder sceneBuilder;
    /**
     * Box corners of the first group's parts, offset by part position; loadScene passes them to
     * CameraFraming.
     */
    public final FastArray tiles;
    public final CameraController cameraController;

    public MapScene(String str, AssetContext assetContext) {
        super(null, assetContext, str, false);
        this.pathNames = new ArrayList();
        this.carNodes = new ArrayList();
        this.selectedIndex = -1;
        this.roadName = "";
        this.ready = false;
        this.cameraHeight = 0.0f;
        SceneNode orbitNode = new SceneNode("cameraOrbit");
        this.cameraOrbit = orbitNode;
        this.sceneBuilder = new SceneBuilder();
        this.tiles = new FastArray(Vector3.class);
        // Unnamed wrapper node, so the content node hangs one level below the environment root,
        // beside the overlay node.
        SceneNode sceneNode = new SceneNode("");
        sceneNode.addChild(this.renderState.contentNode);
        this.environment.root.addChild(sceneNode);
        this.environment.root.addChild(this.renderState.overlayNode);
        // The camera node is a child of the orbit node, so moving the orbit to cameraHeight lifts
        // the camera with it.
        orbitNode.addChild(this.cameraNode);
        SceneCamera sceneCamera = this.camera;
        sceneCamera.fieldOfView = 60.0f;
        sceneCamera.b.set(0.0f, 0.0f, -1.0f);
        this.camera.c.set(0.0f, 1.0f, 0.0f);
        Camera baseCamera = this.camera;
        baseCamera.h = 1.0f;
        baseCamera.i = 500.0f;
        this.cameraNode.attachCamera(baseCamera);
        // Gets both the orbit node and the camera node; MapScreen registers this controller with
        // the shared input object.
        this.cameraController = new CameraController(orbitNode, this.cameraNode);
    }

    /**
     * Loads the variations of mapName, builds one group node per variation and lays out its parts,
     * then frames the camera and selects the first group. mapPath becomes roadName, so it also
     * chooses between preview mode and road mode.
     */
    public final void loadScene(String mapName, String mapPath) {
        this.roadName = mapPath;
        this.mapStyle = ZoneDefinition.findByName(mapName);
        String baseName = ZoneDefinition.baseName(mapName);
        ArrayList arrayList = new ArrayList();
        // Preview mode loads every variation and road mode only the first; with baseName "car" and
        // three variations the loop yields car_01, car_02 and car_03.
        int variationCount = mapPath.isEmpty() ? this.mapStyle.variationCount : 1;
        int i = 0;
        while (i < variationCount) {
            Locale locale = Locale.US;
            // Incremented before formatting, so numbering starts at 01 rather than 00.
            i++;
            arrayList.add(String.format(locale, "%s_%02d", baseName, Integer.valueOf(i)));
        }
        LoadMode loadMode = LoadMode.preview;
        this.renderState.load(this.assetManager, arrayList, true, false, loadMode, null);
        // Avatar models get up to six images, stored under keys avatar_01/avatar_01 through
        // avatar_06/avatar_01; this needs a host for ModelFactory.
        if (this.mapStyle.modelName.startsWith("avatar") && this.host != null) {
            for (int i2 = 0; i2 < 6; i2++) {
                Locale locale2 = Locale.US;
                String format = String.format(locale2, "avatar_%02d/avatar_01", Integer.valueOf(i2 + 1));
                String format2 = String.format(locale2, "models/avatar_photo_%02d.jpg", Integer.valueOf(i2));
                Pixmap pixmap;
                if (i2 == 0) {
                    // Slot 0 has no photo file; its image comes from a text built with PALETTE[0],
                    // and no bytes are passed.
                    pixmap = ModelFactory.loadImage(this.host, null, null, com.badlogic.gdx.graphics.g3d.particles.h_2.a("your-photo,", AppConstants.PALETTE[i2]), AssetContext.AssetType.AVATAR);
                } else {
                    // Slot i2 reads the internal file numbered i2, so slot 1 reads
                    // avatar_photo_01.jpg and stores it under avatar_02/avatar_01.
                    FileHandle photoFile = new FileHandle(ViewBindings.files.context, format2, FileType.Internal);
                    if (!photoFile.exists()) {
                        // A missing file leaves that avatar key without an image and moves on to
                        // the next slot.
                        continue;
                    }
                    pixmap = ModelFactory.loadImage(this.host, photoFile.readBytes(), null, null, AssetContext.AssetType.AVATAR);
                }
                // A null result from loadImage registers nothing for that key.
                if (pixmap != null) {
                    this.renderState.putImage(format, pixmap);
                    pixmap.a();
                }
            }
        }
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            // The group node is created first, so carNodes and pathNames stay index-aligned with
            // the loaded names.
            this.carNodes.add(new SceneNode(null));
            String[] partNames = new PartNames((String) arrayList.get(i2)).toArray();
            this.pathNames.add(Arrays.asList(partNames));
            // The first part name is treated as the body: it is detached from where loading put it
            // and becomes the group's first child, so child order starts with it.
            SceneNode bodyNode = this.renderState.getNode(partNames[0]);
            bodyNode.remove();
            ((SceneNode) this.carNodes.get(i2)).addChild(bodyNode);
            this.renderState.sceneRoot.addChild((SceneNode) this.carNodes.get(i2));
            // Every part name found in renderState.nodes is moved into the group; names with no
            // node are ignored.
            for (String str : partNames) {
                SceneNode sceneNode = (SceneNode) this.renderState.nodes.get(str);
                if (sceneNode != null) {
                    ((SceneNode) this.carNodes.get(i2)).addChild(sceneNode);
                }
            }
            ((SceneNode) this.carNodes.get(i2)).setAlpha(0.0f);
        }
        // Lays out each group's children front to back along z, centred on the origin, and gathers
        // the values used to place the camera.
        Iterator it2 = this.carNodes.iterator();
        float f = 0.0f;
        int i3 = 0;
        while (it2.hasNext()) {
            SceneNode sceneNode2 = (SceneNode) it2.next();
            i3++;
            // getEffects takes a 1-based index (1 for the first group); entry j belongs to child
            // j.
            Bounds[] effects = this.mapStyle.getEffects(i3);
            ArrayList arrayList2 = new ArrayList();
            for (Bounds bounds : effects) {
                // f ends as the tallest part height across all groups processed so far, not just
                // this one.
                f = Math.max(f, bounds.size.y);
                // With fixed spacing every part counts as zero depth, so parts are separated only
                // by previewSpacings.
                if (this.mapStyle.previewSpacingFixed) {
                    arrayList2.add(Float.valueOf(0.0f));
                } else {
                    arrayList2.add(Float.valueOf(bounds.size.z));
                }
            }
            float[] fArr = this.mapStyle.previewSpacings;
            double lengthSum = 0.0;
            for (Number number : (ArrayList<Number>) arrayList2) {
                lengthSum = number.doubleValue() + lengthSum;
            }
            float f2 = (float) lengthSum;
            float f3 = 0.0f;
            for (float f4 : fArr) {
                f3 += f4;
            }
            // f5 is the total row length: the summed part depths plus all previewSpacings. Flying
            // styles start 10 units higher.
            float f5 = f2 + f3;
            float f6 = this.mapStyle.isFlying ? 10.0f : 0.0f;
            // Corner points are only collected for the first laid-out car
            boolean z = this.tiles.size == 0;
            int i4 = 0;
            float f7 = 0.0f;
            FastArray.FastArrayIterator<SceneNode> it3 = sceneNode2.children.iterator();
            while (it3.hasNext()) {
                SceneNode next = it3.next();
                Vector3 vector3 = new Vector3();
                vector3.x = 0.0f;
                // positions, effects and arrayList2 are indexed by child order, so each needs an
                // entry for every child. A non-null position overrides x and adds its y to f6, so
                // height offsets build up from one part to the next.
                Vector3 vector32 = this.mapStyle.positions[i4];
                if (vector32 != null) {
                    vector3.x = vector32.x;
                    f6 += vector32.y;
                }
                vector3.y = f6;
                // Worked example: depths 4 and 6 with previewSpacings {2} give f5 = 12. Part 0
                // gets z = 6 - 2 - 0 = 4, spanning 2..6, and f7 becomes 4 + 2 = 6. Part 1 gets z =
                // 6 - 3 - 6 = -3, spanning -6..0, so the row covers 6 to -6 with a gap of 2.
                vector3.z = (f5 / 2.0f) - (((Float) arrayList2.get(i4)).floatValue() / 2.0f);
                vector3.z -= f7;
                next.position = vector3;
                // A part past the end of previewSpacings gets no spacing after it (0).
                f7 += ((Float) arrayList2.get(i4)).floatValue() + (i4 < fArr.length ? fArr[i4] : 0.0f);
                if (z) {
                    Bounds bounds2 = effects[i4];
                    if (bounds2 != null) {
                        Vector3 vector33 = bounds2.max;
                        Vector3 vector34 = bounds2.min;
                        // All eight combinations of min and max per axis: the corners of the
                        // part's bounding box.
                        Vector3[] vector3Arr = new Vector3[8];
                        Vector3 vector35 = new Vector3();
                        vector35.set(vector34.x, vector34.y, vector34.z);
                        Vector3 vector36 = new Vector3();
                        vector36.set(vector34.x, vector34.y, vector33.z);
                        Vector3 vector37 = new Vector3();
                        vector37.set(vector34.x, vector33.y, vector34.z);
                        Vector3 vector38 = new Vector3();
                        vector38.set(vector34.x, vector33.y, vector33.z);
                        Vector3 vector39 = new Vector3();
                        vector39.set(vector33.x, vector34.y, vector34.z);
                        Vector3 vector310 = new Vector3();
                        vector310.set(vector33.x, vector34.y, vector33.z);
                        Vector3 vector311 = new Vector3();
                        vector311.set(vector33.x, vector33.y, vector34.z);
                        Vector3 vector312 = new Vector3();
                        vector312.set(vector33.x, vector33.y, vector33.z);
                        vector3Arr[0] = vector35;
                        vector3Arr[1] = vector36;
                        vector3Arr[2] = vector37;
                        vector3Arr[3] = vector38;
                        vector3Arr[4] = vector39;
                        vector3Arr[5] = vector310;
                        vector3Arr[6] = vector311;
                        vector3Arr[7] = vector312;
                        int i5 = 0;
                        while (i5 < 8) {
                            Vector3 vector313 = vector3Arr[i5];
                            // Each corner is a new vector, so shifting it by the part's position
                            // leaves the bounds' min and max unchanged.
                            vector313.add(vector3.x, vector3.y, vector3.z);
                            this.tiles.add(vector313);
                            i5++;
                        }
                    }
                }
                i4++;
            }
            // Reassigned for each group, so the final value uses the last group's base height f6
            // and the tallest part seen overall; for example, f = 4 and f6 = 10 give 12.
            this.cameraHeight = f / 2.0f + f6;
        }
        for (SceneNode sceneNode3 : (ArrayList<SceneNode>) this.carNodes) {
            FastArray.FastArrayIterator<SceneNode> it4 = sceneNode3.children.iterator();
            while (it4.hasNext()) {
                // Starts the animation of every part in every group, including groups that stay
                // transparent.
                it4.next().playAnimation(0.0f, -1.0f, -1);
            }
        }
        SceneNode sceneNode4 = this.cameraOrbit;
        sceneNode4.position.y = this.cameraHeight;
        // Copies only the first tiles.size corners into an array of exactly that length for
        // fitDistance.
        Vector3[] vector3Arr2 = (Vector3[]) Array.newInstance(Vector3.class, this.tiles.size);
        System.arraycopy(this.tiles.items, 0, vector3Arr2, 0, vector3Arr2.length);
        // The fitted distance is raised to at least 30 and multiplied by 2.5 in road mode: a fit
        // of 20 gives 30 in preview mode and 75 in road mode.
        float max = Math.max(30.0f, CameraFraming.fitDistance(vector3Arr2, sceneNode4.position, new Vector3(1.0f, 0.5f, 1.0f), this.camera));
        if (!this.roadName.isEmpty()) {
            max *= 2.5f;
        }
        this.cameraNode.setPosition(0.0f, 0.0f, max);
        // Starts the entry animation of group 0.
        select(0);
    }

    /**
     * Switches the shown group to index i. Any previous group gets fade-out and move actions while
     * the new one enters; i = -1 only fades the current group out and clears the selection.
     */
    public final void select(int i) {
        boolean z = true;
        // Indices at or past carNodes.size() are ignored; -1 always passes this check.
        if (this.carNodes.size() > i) {
            int i3 = this.selectedIndex;
            if (i3 != -1) {
                // z stays true only when nothing was selected, which drops the delay before the
                // new group fades in.
                z = false;
            }
            if (!z) {
                SceneNode sceneNode = (SceneNode) this.carNodes.get(i3);
                sceneNode.addAction(NodeAction.fadeOut(0.2f));
                sceneNode.addAction(NodeAction.moveTo(0.0f, 10.0f, 0.3f));
            }
            this.selectedIndex = i;
            if (i != -1) {
                if (this.roadName.isEmpty()) {
                    SceneNode sceneNode2 = (SceneNode) this.carNodes.get(this.selectedIndex);
                    // Preview entry: the group starts at z -20 and gets moveTo(0, 0, 0.6), while
                    // its fade-in waits 0.3 if another group is fading out and starts at once
                    // otherwise.
                    sceneNode2.position = new Vector3(0.0f, 0.0f, -20.0f);
                    sceneNode2.addAction(NodeAction.moveTo(0.0f, 0.0f, 0.6f));
                    NodeAction delay = new NodeAction(z ? 0.0f : 0.3f);
                    NodeAction fadeIn = NodeAction.fadeIn(0.3f);
                    NodeAction[] actions = {delay, fadeIn};
                    sceneNode2.addAction(new SequenceAction(actions));
                    return;
                }
                SceneNode sceneNode3 = (SceneNode) this.carNodes.get(this.selectedIndex);
                // Road entry: the group is placed at z 15 and fades in, and the run action sets
                // ready only after that fade completes.
                sceneNode3.position = new Vector3(0.0f, 0.0f, 15.0f);
                NodeAction[] actions2 = {NodeAction.fadeIn(0.3f), NodeAction.run(new w_2(0) {
                    @Override
                    public final void i0(SceneNode node) {
                        MapScene.this.ready = true;
                    }
                })};
                sceneNode3.addAction(new SequenceAction(actions2));
            }
        }
    }
}
