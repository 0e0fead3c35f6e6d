package scene;

import animation.Animation2;
import app.support.ItemArray;
import app.support.ObjectPool;
import app.support.RouteTabs;
import attributes.BlendAttribute;
import billboard.ModelInstance;
import clips.AnimationClip;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import geometry.DepthTest;
import geometry.Matrix2;
import java.security.InvalidParameterException;
import java.util.Set;
import map.style.attribute.BlurBelowY0Attribute;
import map.style.attribute.CutBelowY0Attribute;
import model.AspectRatio;
import model.MaterialAttribute;
import model.ModelMaterial;
import particles.ModifierGroups;
import particles.SharedTexture;
import playback.AnimationPlayer;
import playback.PlayerBase;

/**
 * One node in the 3D scene tree: local translation/rotation/scale, opacity,
 * an optional model with animation playback and shared texture, an optional
 * billboard and an optional camera that follow the node's world transform.
 */
public final class SceneNode {
    public String name;
    /** When set, {@link #updateTransform(Matrix4)} skips this node and its subtree. */
    public boolean skipUpdate;
    public DepthTest translation;
    public Matrix2 rotation;
    public Matrix4 transformOverride;
    public float opacity;
    public float scale;
    public AspectRatio model;
    /** Whether {@link #dispose()} also disposes the model's underlying resources. */
    public boolean ownsModel;
    public SharedTexture sharedTexture;
    public AnimationPlayer animationController;
    public SceneNode parent;
    public SceneNode activeChild;
    public ModelInstance billboard;
    public Camera buffers;
    public Matrix4 worldTransform;
    public final ItemArray<SceneNode> children;
    public final ItemArray<Animation2> updaters;
    public int depth;

    /** Copies of the attached camera's initial position, direction and up vectors. */
    public DepthTest positionCopy;
    public DepthTest rotationCopy;
    public DepthTest scaleCopy;

    /**
     * A null name becomes the empty string, so findChild can call equals on every node's name
     * without a null check.
     */
    public SceneNode(String name) {
        this.name = "";
        this.skipUpdate = false;
        this.translation = new DepthTest();
        this.rotation = new Matrix2();
        this.transformOverride = null;
        this.opacity = 1F;
        this.scale = 1F;
        this.model = null;
        this.ownsModel = false;
        this.sharedTexture = null;
        this.animationController = null;
        this.activeChild = null;
        this.children = new ItemArray<>();
        this.updaters = new ItemArray<>();
        this.worldTransform = new Matrix4();
        this.depth = 0;

        if (name != null) {
            this.name = name;
        }
    }


    /**
     * Rejects an ancestor of this node, since that would close a cycle, and any node that already
     * has a parent. To move a node, call removeFromParent first.
     */
    public final void addChild(SceneNode child) {
        if (this.isDescendantOf(child)) {
            throw new InvalidParameterException("Cannot add my ancestor as my child");
        } else if (child.parent != null) {
            throw new InvalidParameterException("Node already has a parent");
        } else {
            child.parent = this;
            this.children.add(child);
        }
    }


    /**
     * The active child plays first. Only the model's first clip is played, looked up by id among
     * the player target's clips. A negative duration means play from offset to the clip end: a 5.0
     * clip with offset 2.0 runs for 3.0.
     */
    public final void playAnimation(float offset, float duration, int loopCount) {
        if (this.activeChild != null) {
            this.activeChild.playAnimation(offset, duration, loopCount);
        }

        if (this.model != null && this.animationController != null) {
            ItemArray clips = this.model.animations;
            if (clips.size == 0) {
                return;
            }

            AnimationPlayer player = this.animationController;
            ObjectPool pool = player.entryPool;
            player.paused = false;
            player.allowSameAnimation = true;
            String clipId = ((AnimationClip) clips.first()).id;
            AnimationClip clip = null;
            AnimationPlayer.Entry entry = null;
            // With a null clip id the entry stays null, so the player ends up with no current
            // animation.
            if (clipId != null) {
                ItemArray available = player.target.animations;
                int count = available.size;

                for (int index = 0; index < count; index++) {
                    AnimationClip candidate = (AnimationClip) available.get(index);
                    if (candidate.id.equals(clipId)) {
                        clip = candidate;
                        break;
                    }
                }

                if (clip == null) {
                    // The id must exist on the player target; a missing clip throws.
                    throw new RouteTabs("Unknown animation: " + clipId, 0);
                }

                entry = (AnimationPlayer.Entry) pool.obtain();
                entry.animation = clip;
                entry.loopCount = loopCount;
                entry.speed = 1F;
                entry.offset = offset;
                entry.duration = duration < 0F ? clip.duration - offset : duration;
                entry.time = 0F;
            }

            AnimationPlayer.Entry current;
            if ((current = player.current) == null) {
                player.current = entry;
            } else {
                // allowSameAnimation was set to true above, so this time-carrying branch is not
                // taken here and the previous animation is always removed.
                if (!player.allowSameAnimation && entry != null && current.animation == entry.animation) {
                    entry.time = current.time;
                } else {
                    PlayerBase.removeAnimation(current.animation);
                }

                // The replaced entry goes back to the pool before the new one takes its place.
                pool.free(player.current);
                player.current = entry;
            }

            player.justChangedAnimation = true;
            // A zero-length update applies the new clip's pose at once without advancing time.
            player.update(0F);
        }
    }


    /**
     * Writes this node's opacity into every BlendAttribute of every material and into the
     * billboard's vertex colors.
     */
    public final void updateOpacity() {
        int index;
        if (this.model != null) {
            float alpha = this.opacity;
            index = 0;

            while (true) {
                ItemArray materials = this.model.materials;
                if (index >= materials.size) {
                    break;
                }

                for (MaterialAttribute attribute : ((ModelMaterial) materials.get(index)).attributes) {
                    if (attribute.type == BlendAttribute.TYPE) {
                        ((BlendAttribute) attribute).opacity = alpha;
                    }
                }

                ++index;
            }
        }

        if (this.billboard != null) {
            ModelInstance instance;
            instance = this.billboard;
            // White tint carrying only the alpha, so the billboard keeps its texture colors.
            Color tint = (new Color(1F, 1F, 1F, this.opacity));
            instance.color.d(tint);
            float packedColor = tint.toFloatBits();
            // color slot of each of the four vertices
            instance.vertices[3] = packedColor;
            instance.vertices[9] = packedColor;
            instance.vertices[15] = packedColor;
            instance.vertices[21] = packedColor;
        }

        // Children receive this node's opacity as their own value, replacing it rather than
        // multiplying with it.
        for (SceneNode child : this.children) {
            child.setOpacityValue(this.opacity);
        }
    }


    /**
     * Recomputes world transforms for this subtree. Each call builds a new worldTransform, so the
     * model, billboard and camera all see the result of this pass.
     */
    public final void updateTransform(Matrix4 parentTransform) {
        if (!this.skipUpdate) {
            if (this.transformOverride == null) {
                // Unit scale here; the node's uniform scale goes into a separate matrix.
                Matrix4 local = new Matrix4(this.translation, this.rotation, new DepthTest(1F, 1F, 1F));
                Matrix4 scaling = new Matrix4();
                float factor = this.scale;
                scaling.b();
                float[] scaleValues = scaling.a;
                // Entries 0, 5 and 10 are the diagonal of the 4x4 array, so the scale is uniform
                // on all three axes.
                scaleValues[0] = factor;
                scaleValues[5] = factor;
                scaleValues[10] = factor;
                Matrix4 world = new Matrix4(parentTransform);
                float[] localValues = local.a;
                float[] worldValues = world.a;
                Matrix4.e(worldValues, localValues);
                Matrix4.e(worldValues, scaleValues);
                this.worldTransform = world;
            } else {
                // An override replaces translation, rotation and scale entirely and is combined
                // only with the parent transform.
                Matrix4 world = new Matrix4(parentTransform);
                world.d(this.transformOverride);
                this.worldTransform = world;
            }

            if (this.model != null) {
                // The model holds the same matrix object as worldTransform.
                this.model.transform = this.worldTransform;
            }

            if (this.billboard != null) {
                ModelInstance instance;
                instance = this.billboard;
                DepthTest worldPosition = this.getWorldPosition();
                instance.position.set(worldPosition);
                instance.updated = false;
            }

            // The camera is rebuilt each pass from the vectors captured in setBuffers, so moves do
            // not accumulate. Assigning buffers directly instead of through setBuffers leaves
            // those copies null.
            if (this.buffers != null) {
                DepthTest position = this.positionCopy.copy();
                // The position takes the full world transform. Direction and up below take only
                // its rotation, so translation never shifts where the camera looks.
                position.mul(this.worldTransform);
                Matrix2 worldRotation = new Matrix2();
                worldRotation.setFromMatrix(false, this.worldTransform);
                DepthTest direction = this.rotationCopy.copy();
                worldRotation.transform(direction);
                DepthTest up = this.scaleCopy.copy();
                worldRotation.transform(up);
                this.buffers.position.set(position);
                this.buffers.direction.set(direction);
                this.buffers.up.set(up);
                this.buffers.update();
            }

            ItemArray.ArrayIterator<SceneNode> iterator = this.children.iterator();

            while (iterator.hasNext()) {
                SceneNode child = iterator.next();
                child.updateTransform(this.worldTransform);
            }
        }
    }


    /**
     * Depth-first: each child's name is checked, then its subtree when recursive, before the next
     * sibling. Returns the first match, or null.
     */
    public final SceneNode findChild(String childName, boolean recursive) {
        ItemArray.ArrayIterator<SceneNode> iterator = this.children.iterator();

        while (iterator.hasNext()) {
            SceneNode child;
            if ((child = iterator.next()).name.equals(childName)) {
                return child;
            }

            if (recursive && (child = child.findChild(childName, true)) != null) {
                return child;
            }
        }

        return null;
    }


    /**
     * The underlying model is disposed only when owned. The reference is always cleared, so a
     * second call does nothing.
     */
    public final void dispose() {
        if (this.model != null) {
            if (this.ownsModel) {
                this.model.baseModel.dispose();
            }
            this.model = null;
            this.ownsModel = false;
        }
    }


    @Override
    public final void finalize() {
        // An owned model still attached when the node is collected means dispose was never called.
        if (this.model != null && this.ownsModel) {
            String nodeName;
            throw new RuntimeException("Model is not disposed! Node name: " + ((nodeName = this.name) == null ? "<unnamed>" : nodeName));
        }
    }


    /**
     * Gives this node a player for its own model. Otherwise, when searchChildren is set, the first
     * direct child with a model becomes activeChild. Grandchildren are never searched.
     */
    public final boolean initAnimations(boolean searchChildren) {
        if (this.model != null) {
            this.animationController = new AnimationPlayer(this.model);
            return true;
        } else if (searchChildren) {
            ItemArray.ArrayIterator<SceneNode> iterator = this.children.iterator();

            SceneNode child;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
            } while (!(child = iterator.next()).initAnimations(false));

            this.activeChild = child;
            return true;
        } else {
            return false;
        }
    }


    /**
     * Order: own animation, then children, then this node's updaters.
     */
    public final void update(float delta) {
        if (this.animationController != null) {
            this.animationController.update(delta);
        }

        ItemArray.ArrayIterator<SceneNode> iterator = this.children.iterator();

        while (iterator.hasNext()) {
            SceneNode child = iterator.next();
            child.update(delta);
        }

        // updaters that report completion are removed
        int index = 0;
        while (index < this.updaters.size) {
            if (this.updaters.get(index).step(this, delta)) {
                // The index is not advanced after a removal, so the element shifted into this slot
                // is still stepped.
                this.updaters.removeIndex(index);
            } else {
                ++index;
            }
        }
    }


    public final DepthTest getWorldPosition() {
        DepthTest position = new DepthTest();
        this.worldTransform.a(position);
        return position;
    }


    /**
     * Walks the parent chain. A root is a descendant of nothing, and a node is not its own
     * descendant.
     */
    public final boolean isDescendantOf(SceneNode node) {
        if (this.parent == null) {
            return false;
        } else {
            return this.parent == node || this.parent.isDescendantOf(node);
        }
    }


    /**
     * Names other than the two handled apply nothing here, but are still passed down to every
     * child.
     */
    public final void applyEffect(String effect) {
        if (this.model != null) {
            if (effect.equals("cutBelowY0")) {
                ModifierGroups.applyAttribute(this.model, new CutBelowY0Attribute());
            } else if (effect.equals("blurBelowY0")) {
                ModifierGroups.applyAttribute(this.model, new BlurBelowY0Attribute());
            }
        }

        for (SceneNode child : this.children) {
            child.applyEffect(effect);
        }

    }


    /**
     * The new texture is bound before the previous one is released. The same texture is then
     * applied to every child.
     */
    public final void setSharedTexture(SharedTexture texture) {
        if (this.model != null) {
            ModifierGroups.setTexture(this.model, (Texture) texture.texture);
            SharedTexture previous = this.sharedTexture;
            if (previous != null) {
                AspectRatio owner = this.model;
                Set users = (Set) previous.users;
                // the last user releases the texture
                if (users.remove(owner) && users.isEmpty()) {
                    ((Texture) previous.texture).a();
                    previous.texture = null;
                }
            }

            this.sharedTexture = texture;
            AspectRatio owner = this.model;
            // A texture released by its last user has a null texture and cannot be attached again.
            if ((Texture) texture.texture == null) {
                throw new RouteTabs("SharedTexture is disposed", 0);
            }
            ((Set) texture.users).add(owner);
        }

        for (SceneNode child : this.children) {
            child.setSharedTexture(texture);
        }

    }


    public final void disposeAll() {
        this.dispose();

        for (SceneNode child : this.children) {
            child.disposeAll();
        }
    }


    public final void clearUpdaters() {
        this.updaters.clear();
    }


    public final void removeFromParent() {
        if (this.parent != null) {
            int index;
            if ((index = this.parent.children.indexOf(this, false)) != -1) {
                this.parent.children.removeIndex(index);
            }

            this.parent = null;
        }
    }


    public final void addUpdater(Animation2 updater) {
        this.updaters.add(updater);
    }


    /**
     * Snapshots the camera's current vectors as the node-local camera pose. Later direct changes
     * to the camera are overwritten by the next updateTransform.
     */
    public final void setBuffers(Camera camera) {
        this.buffers = camera;
        if (camera != null) {
            this.positionCopy = camera.position.copy();
            this.rotationCopy = camera.direction.copy();
            this.scaleCopy = camera.up.copy();
        }
    }


    public final void setOpacityValue(float value) {
        this.opacity = value;
        this.updateOpacity();
    }


    public final void setTranslation(float x, float y, float z) {
        this.translation = new DepthTest(x, y, z);
    }


    public final void setRotation(float axisX, float axisY, float radians) {
        // Takes radians but hands degrees to Matrix2: pi/2 becomes 90. The axis always lies in the
        // XY plane.
        this.rotation = new Matrix2(new DepthTest(axisX, axisY, 0.0F), (float) Math.toDegrees(radians));
    }


    /**
     * Pauses the active child too, matching playAnimation's forwarding.
     */
    public final void pauseAnimation() {
        if (this.activeChild != null) {
            this.activeChild.pauseAnimation();
        }

        if (this.animationController != null) {
            this.animationController.paused = true;
        }

    }
}
