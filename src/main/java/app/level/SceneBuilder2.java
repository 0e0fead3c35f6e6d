/*
 * Loads model-and-texture scene nodes by name and arranges them under a fixed chain of holder
 * nodes. loadUnit builds main:-prefixed asset paths, falls back to placeholder assets when loading
 * throws, and gives every material an opacity attribute. buildUnits expands each unit name into
 * per-instance arrays of names, models, textures, materials, avatar flags and positions, loads a
 * main and optionally an appear node per instance, and either attaches it under rotatedUnit or
 * unrotatedUnit or keeps it in nodeMap. texturePaths remembers each node's texture path so
 * loadTextures can later rebuild and share textures for nodes matching a name.
 */
package app.level;

import assets.AssetStore;
import attributes.BlendAttribute;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import files.AssetFile;
import math3d.DepthTest;
import math3d.Matrix2;
import model.Attribute;
import model.AttributeSet;
import model.Material;
import model.MeshInstance;
import model.MeshModel;
import particles.ModifierGroups;
import particles.SharedTexture;
import scene.SceneNode;
import support.ObjectList;
import text.Joiner;
import text.Strings;
import util.Ref;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public final class SceneBuilder2 {

    /**
     * Top of the holder chain linked in the constructor; built content sits under rotatedUnit and
     * unrotatedUnit at the bottom.
     */
    public final SceneNode unitScaled = new SceneNode("MM-unit-scaled");
    public final SceneNode localScaleUnit = new SceneNode("MM-unit-local-scale");
    public final SceneNode rotationUnit = new SceneNode("MM-unit-rotation");
    public final SceneNode offsetUnit = new SceneNode("MM-unit-offset");
    public final SceneNode rotatedUnit = new SceneNode("MM-unit-rotated");
    public final SceneNode unrotatedUnit = new SceneNode("MM-unit-unrotated");
    /**
     * Nodes for instances after the first when no secondaryPath is given, keyed by node name, with
     * appear nodes under name plus _appear; they are not attached to the holders here.
     */
    public final HashMap nodeMap = new HashMap<>();
    public final SceneNode secondaryUnit = new SceneNode("MM-secondaryUnit");
    /**
     * Texture path loadUnit reported for each built node, keyed like the node names; loadTextures
     * groups by it.
     */
    public final HashMap texturePaths = new HashMap<>();

    /**
     * Per-node layout record; locked, visible and flipped start false, and posY and those flags
     * are the only mutable fields.
     */
    public static final class NodeData {
        public final Segment info;
        public final boolean flip;
        public boolean flipped;
        public final float posX;
        public float posY;
        public final int rows;
        public final int cols;
        public final float sizeX;
        public final float sizeY;
        public boolean locked;
        public boolean visible;
        public final SceneNode unit;
        public final String name;
        public final String animName;

        public NodeData(float posX, float posY, int rows, int cols,
                        float sizeX, float sizeY, SceneNode unit, String name,
                        String animName, Segment info, boolean flip) {
            this.locked = false;
            this.visible = false;
            this.flipped = false;
            this.info = info;
            this.flip = flip;
            this.posX = posX;
            this.posY = posY;
            this.rows = rows;
            this.cols = cols;
            this.sizeX = sizeX;
            this.sizeY = sizeY;
            this.unit = unit;
            this.name = name;
            this.animName = animName;
        }
    }

    /**
     * Chains unitScaled, localScaleUnit, rotationUnit and offsetUnit, with rotatedUnit and
     * unrotatedUnit as siblings under offsetUnit, so transforms on the upper holders reach both
     * groups.
     */
    public SceneBuilder2() {
        this.unitScaled.addChild(this.localScaleUnit);
        this.localScaleUnit.addChild(this.rotationUnit);
        this.rotationUnit.addChild(this.offsetUnit);
        this.offsetUnit.addChild(this.rotatedUnit);
        this.offsetUnit.addChild(this.unrotatedUnit);
    }

    /**
     * Returns null without loading for an empty name or one starting with emptyunit or default.
     * With useLocal, name tree, anim go and texName bark give main:bark.jpg and
     * main:tree_anim_go.tbmod. Both load synchronously; if either throws, the placeholder texture
     * and model are loaded instead.
     */
    public static SceneNode loadUnit(AssetStore assets, String name, String anim,
                                     String texName, boolean useLocal, Ref out) {
        if (name.isEmpty() || name.startsWith("emptyunit") || name.startsWith("default")) {
            return null;
        }

        String texPath = Joiner.concat(useLocal ? "main:" : "", texName, ".jpg");
        // Set before any fallback, so after a failed load out names the requested file, not the
        // placeholder.
        if (out != null) {
            out.value = texPath;
        }

        String prefix = useLocal ? "main:" : "";
        String animSuffix = anim.isEmpty() ? "" : "_anim_" + anim;
        String modelPath = prefix + name + animSuffix + ".tbmod";

        boolean fallback = false;
        try {
            assets.load(Texture.class, texPath);
            assets.finishLoading();
        } catch (Exception e) {
            fallback = true;
        }

        if (!fallback) {
            // The model is only tried once the texture has loaded.
            try {
                assets.load(MeshModel.class, modelPath);
                assets.finishLoading();
            } catch (Exception e) {
                fallback = true;
            }
        }

        if (fallback) {
            texPath = "loading_01_texture.png";
            assets.load(Texture.class, texPath);
            modelPath = "loading_model_01_anim.tbmod";
            assets.load(MeshModel.class, modelPath);
            assets.finishLoading();
        }

        MeshModel baseModel = (MeshModel) assets.get(modelPath);
        MeshInstance modelInstance = new MeshInstance(baseModel);
        Texture loadedTex = (Texture) assets.get(Texture.class, texPath);
        ModifierGroups.setTexture(modelInstance, loadedTex);

        // Every material gets an opacity attribute unless it already has one
        for (int i = 0; i < modelInstance.materials.size; i++) {
            AttributeSet part = (Material) modelInstance.materials.get(i);
            boolean hasOpacity = false;
            for (Attribute mod : part.attributes) {
                if (mod.type == BlendAttribute.TYPE) {
                    hasOpacity = true;
                }
            }
            if (!hasOpacity) {
                part.set(new BlendAttribute(1.0f));
            }
        }

        SceneNode node = new SceneNode(null);
        node.dispose();
        node.modelInstance = modelInstance;
        node.ownsModel = false;
        node.updateOpacity();
        return node;
    }

    /**
     * Only map and preview change the node, and both replace its rotation; map mode also sets the
     * translation to (0, 3.5, 0).
     */
    public static void applyPlacement(SceneNode node, SceneMode mode) {
        switch (mode) {
            case map: {
                // Map mode: -90 degrees about Z, then -90 about X, then 30 about Z
                Matrix2 rotX = new Matrix2(new DepthTest(0.0f, 0.0f, 1.0f), -90.0f);
                Matrix2 rotY = new Matrix2(new DepthTest(1.0f, 0.0f, 0.0f), -90.0f);
                Matrix2 rotZ = new Matrix2(new DepthTest(0.0f, 0.0f, 1.0f), 30.0f);
                rotX.mul(rotY);
                rotX.mul(rotZ);
                node.rotation = rotX;
                node.setTranslation(0.0f, 3.5f, 0.0f);
                break;
            }
            case preview: {
                // Preview mode: 90 degrees about Y
                node.rotation = new Matrix2(new DepthTest(0.0f, 1.0f, 0.0f), 90.0f);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Direct children of both attached groups, rotated first; nodes kept only in nodeMap are not
     * included.
     */
    public final ObjectList<SceneNode> getRootUnits() {
        ObjectList<SceneNode> result = new ObjectList<>();
        result.addAll(this.rotatedUnit.children);
        result.addAll(this.unrotatedUnit.children);
        return result;
    }

    /**
     * The rotated group is searched first, so a name in both groups resolves there.
     */
    public final SceneNode findUnit(String name) {
        SceneNode found = this.rotatedUnit.findChild(name, false);
        return found != null ? found : this.unrotatedUnit.findChild(name, false);
    }

    /**
     * Returns the names of the main nodes that loaded, in load order; appear nodes are not listed.
     * skipAppear skips appear variants, flag becomes each node's skipUpdate, and a secondaryPath
     * prefixes every node name and sends every instance to the attached groups instead of nodeMap.
     */
    public final String[] buildUnits(AssetStore assets, Collection unitNames, boolean skipAppear,
                                     boolean flag, SceneMode mode, String secondaryPath) {
        // Buffers here grow to max(8, count * 1.75) when full, e.g. 16 slots become 28, then 49.
        Object[] declaredPaths = (Object[]) Array.newInstance(String.class, 16);
        Ref texOut = new Ref();
        texOut.value = "";
        int count = 0;

        for (String name : (Collection<String>) unitNames) {
            if (name.isEmpty()) {
                continue;
            }
            SegmentGroup group = new SegmentGroup(name);
            String[] nodeNames = group.nodeNames();
            if (secondaryPath != null) {
                for (int i = 0; i < nodeNames.length; i++) {
                    nodeNames[i] = Strings.concat(secondaryPath, nodeNames[i]);
                }
            }

            Segment[] segments = group.segments;
            int[] variants = group.variants;

            Object[] modelBuffer = (Object[]) Array.newInstance(String.class, 16);
            int modelCount = 0;
            for (int i = 0; i < segments.length; i++) {
                for (String model : segments[i].modelNames(variants[i])) {
                    if (modelCount == modelBuffer.length) {
                        modelBuffer = Arrays.copyOf(modelBuffer, Math.max(8, (int) (modelCount * 1.75f)));
                    }
                    modelBuffer[modelCount] = model;
                    modelCount++;
                }
            }
            String[] modelNames = (String[]) Arrays.copyOf(modelBuffer, modelCount);

            Object[] textureBuffer = (Object[]) Array.newInstance(String.class, 16);
            int textureCount = 0;
            for (int i = 0; i < segments.length; i++) {
                for (String texture : segments[i].textureNames(variants[i])) {
                    if (textureCount == textureBuffer.length) {
                        textureBuffer = Arrays.copyOf(textureBuffer, Math.max(8, (int) (textureCount * 1.75f)));
                    }
                    textureBuffer[textureCount] = texture;
                    textureCount++;
                }
            }
            String[] textureNames = (String[]) Arrays.copyOf(textureBuffer, textureCount);

            // One material name per placed instance of each segment
            Object[] materialBuffer = (Object[]) Array.newInstance(String.class, 16);
            int materialCount = 0;
            for (Segment segment : segments) {
                for (int k = 0; k < segment.count; k++) {
                    String material = segment.materialName;
                    if (materialCount == materialBuffer.length) {
                        materialBuffer = Arrays.copyOf(materialBuffer, Math.max(8, (int) (materialCount * 1.75f)));
                    }
                    materialBuffer[materialCount] = material;
                    materialCount++;
                }
            }
            String[] materialNames = (String[]) Arrays.copyOf(materialBuffer, materialCount);

            // Flags, materials and positions are laid out per instance, segment by segment, so
            // index i names the same instance in each array; the loop below reads every array at
            // each i below modelNames.length, so each must be at least that long.
            boolean[] avatarFlags = new boolean[group.totalCount()];
            int flagIndex = 0;
            for (Segment segment : segments) {
                // Avatar status comes from the segment id prefix and decides the unrotated group
                // and map-mode placement.
                boolean isAvatar = segment.id.startsWith("avatar");
                for (int k = 0; k < segment.count; k++) {
                    avatarFlags[flagIndex] = isAvatar;
                    flagIndex++;
                }
            }

            DepthTest[] positions = new DepthTest[group.totalCount()];
            int positionIndex = 0;
            for (Segment segment : segments) {
                DepthTest[] segmentPositions = segment.positions;
                for (int k = 0; k < segmentPositions.length; k++) {
                    positions[positionIndex] = segmentPositions[k];
                    positionIndex++;
                }
            }

            for (int i = 0; i < modelNames.length; i++) {
                String nodeName = nodeNames[i];
                // The first instance is skipped when a node of that name is already attached, and
                // any instance already in nodeMap is skipped; both skips also leave out the appear
                // node, so repeated calls do not load duplicates.
                if (i == 0 && findUnit(nodeName) != null) {
                    continue;
                }
                if (this.nodeMap.containsKey(nodeName)) {
                    continue;
                }
                String model = modelNames[i];
                String texture = textureNames[i];
                String material = materialNames[i];
                DepthTest position = positions[i];
                boolean isAvatar = avatarFlags[i];

                // texOut now holds the texture path loadUnit requested, stored under the node
                // name.
                SceneNode node = loadUnit(assets, model, "go", texture, true, texOut);
                if (node != null) {
                    this.texturePaths.put(nodeName, (String) texOut.value);
                    // The position stays on the model node and the posNode wrapper becomes the
                    // node that is named and placed.
                    if (position != null) {
                        SceneNode posNode = new SceneNode("posNode");
                        posNode.addChild(node);
                        node.translation = position;
                        node = posNode;
                    }
                    // Avatars in map mode get one more unnamed wrapper, keeping the placement
                    // rotation apart from the position.
                    if (isAvatar && mode == SceneMode.map) {
                        SceneNode wrapper = new SceneNode("");
                        wrapper.addChild(node);
                        node = wrapper;
                    }
                    node.name = nodeName;
                    node.skipUpdate = flag;
                    node.setEnabled(true);
                    if (!material.isEmpty()) {
                        node.applyMaterial(material);
                    }
                    // Kept instances take their map-mode placement on the wrapper's inner child;
                    // attached avatars go to unrotatedUnit with placement on the outer node, and
                    // other nodes go to rotatedUnit.
                    if (i != 0 && secondaryPath == null) {
                        if (isAvatar && mode == SceneMode.map) {
                            applyPlacement(node.children.first(), mode);
                        }
                        this.nodeMap.put(nodeName, node);
                    } else if (isAvatar) {
                        this.unrotatedUnit.addChild(node);
                        applyPlacement(node, mode);
                    } else {
                        this.rotatedUnit.addChild(node);
                    }
                    if (count == declaredPaths.length) {
                        declaredPaths = Arrays.copyOf(declaredPaths, Math.max(8, (int) (count * 1.75f)));
                    }
                    declaredPaths[count] = nodeName;
                    count++;
                }

                // Appear variants repeat the main node's wrapping and placement under the name
                // suffix _appear.
                if (!skipAppear) {
                    SceneNode appearNode = loadUnit(assets, model, "appear", texture, true, texOut);
                    if (appearNode != null) {
                        this.texturePaths.put(Strings.concat(nodeName, "_appear"), (String) texOut.value);
                        if (position != null) {
                            SceneNode posNode = new SceneNode("posNode");
                            posNode.addChild(appearNode);
                            appearNode.translation = position;
                            appearNode = posNode;
                        }
                        if (isAvatar && mode == SceneMode.map) {
                            SceneNode wrapper = new SceneNode("");
                            wrapper.addChild(appearNode);
                            appearNode = wrapper;
                        }
                        appearNode.name = Strings.concat(nodeName, "_appear");
                        appearNode.skipUpdate = flag;
                        appearNode.setEnabled(true);
                        if (!material.isEmpty()) {
                            appearNode.applyMaterial(material);
                        }
                        if (i != 0 && secondaryPath == null) {
                            if (isAvatar && mode == SceneMode.map) {
                                applyPlacement(appearNode.children.first(), mode);
                            }
                            this.nodeMap.put(nodeName + "_appear", appearNode);
                        } else if (isAvatar) {
                            this.unrotatedUnit.addChild(appearNode);
                            applyPlacement(appearNode, mode);
                        } else {
                            this.rotatedUnit.addChild(appearNode);
                        }
                    }
                }
            }
        }

        return (String[]) Arrays.copyOf(declaredPaths, count);
    }

    /**
     * Gathers attached children and nodeMap nodes whose name contains texName, groups those with a
     * recorded path by that path, and gives each group one shared texture. pixelmap is drawn at
     * the top-left of each loaded image and is not disposed here.
     */
    public final void loadTextures(String texName, Pixmap pixelmap) {
        HashMap groups = new HashMap<>();
        ObjectList allUnits = new ObjectList<>();
        allUnits.addAll(this.rotatedUnit.children);
        allUnits.addAll(this.unrotatedUnit.children);

        for (Object obj : this.nodeMap.values()) {
            allUnits.add((SceneNode) obj);
        }

        for (Object obj : allUnits) {
            SceneNode unit = (SceneNode) obj;
            if (unit.name.contains(texName)) {
                String modelKey = unit.name;
                if (this.texturePaths.containsKey(modelKey)) {
                    String texPath = (String) this.texturePaths.get(modelKey);
                    if (!groups.containsKey(texPath)) {
                        groups.put(texPath, new ObjectList<>());
                    }
                    ((ObjectList) groups.get(texPath)).add(unit);
                }
            }
        }

        for (Object obj : groups.keySet()) {
            String texPath = (String) obj;
            // A path containing blank_texture.jpg turns the given pixmap itself into the texture
            // without reading a file.
            boolean useBlank = texPath.contains("blank_texture.jpg");
            boolean ownsPixmap = false;
            Pixmap tex = pixelmap;

            // Real textures are loaded and overlaid with the given pixmap; blank ones use it directly
            if (!useBlank) {
                AssetFile fileHandle = ((Platform.AssetResolver) Platform.provider.get()).resolve(texPath);
                if (fileHandle == null || !fileHandle.exists()) {
                    // Unresolvable or missing files leave that group on its current texture.
                    continue;
                }
                tex = new Pixmap(fileHandle);
                tex.drawPixmap(pixelmap, 0, 0);
                ownsPixmap = true;
            }

            SharedTexture texWrapper = new SharedTexture(new Texture(tex));

            for (Object nodeObj : (ObjectList) groups.get(texPath)) {
                ((SceneNode) nodeObj).setSharedTexture(texWrapper);
            }

            // Only the pixmap loaded here is disposed, after the Texture has been built from it.
            if (ownsPixmap) {
                tex.dispose();
            }
        }
    }
}
