/*
 * Builds a scene tree in which each node combines its local transform with its parent's world
 * matrix, pushes the result to its model, billboard and attached camera, and then recurses into
 * its children. Opacity, effects, shared textures and disposeAll propagate through the children
 * array. Playback and pausing go only through the single activeChild chosen by initAnimations,
 * which must run before playAnimation or pauseAnimation has any effect. Parent links are set only
 * by addChild and cleared by removeFromParent. A model owned by a node must be released through
 * dispose or disposeAll before the node is finalized.
 */
package scene;

import animation.Animation2;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.model.Animation;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import java.security.InvalidParameterException;
import java.util.Set;
import map.style.attribute.BlurBelowY0Attribute;
import map.style.attribute.CutBelowY0Attribute;
import particles.ModifierGroups;
import particles.SharedTexture;

/**
 * One node in the 3D scene tree: local translation/rotation/scale, opacity,
 * an optional model with animation playback and shared texture, an optional
 * billboard and an optional camera that follow the node's world transform.
 */
public final class SceneNode {
    /**
     * The constructor turns a null name into the empty string, so findChild can call equals on it
     * without a null check.
     */
    public String name;
    /** When set, {@link #updateTransform(Matrix4)} skips this node and its subtree. */
    public boolean skipUpdate;
    public Vector3 translation;
    public Quaternion rotation;
    /**
     * When non-null, this replaces translation, rotation and scale entirely in updateTransform.
     */
    public Matrix4 transformOverride;
    /**
     * updateOpacity overwrites each child's opacity with this value, so values are not multiplied
     * down the tree.
     */
    public float opacity;
    /**
     * Applied after translation and rotation in the matrix product, so it scales the node's
     * geometry but not its own translation.
     */
    public float scale;
    public ModelInstance model;
    /** Whether {@link #dispose()} also disposes the model's underlying resources. */
    public boolean ownsModel;
    /**
     * Kept so the node can remove its model from the texture's user set when the texture is
     * replaced or the node is disposed.
     */
    public SharedTexture sharedTexture;
    public AnimationController animationController;
    public SceneNode parent;
    /**
     * This is the first direct child with a model, found by initAnimations; playAnimation and
     * pauseAnimation forward to it.
     */
    public SceneNode activeChild;
    public Decal billboard;
    /**
     * The camera's pose follows this node; the vectors saved by setBuffers are treated as local to
     * the node.
     */
    public Camera buffers;
    /**
     * Replaced by a new matrix on each updateTransform; the model's transform field refers to this
     * same object.
     */
    public Matrix4 worldTransform;
    public final Array<SceneNode> children;
    public final Array<Animation2> updaters;
    public int depth;

    /** Copies of the attached camera's initial position, direction and up vectors. */
    public Vector3 positionCopy;
    public Vector3 rotationCopy;
    public Vector3 scaleCopy;

    /**
     * worldTransform starts as identity, so getWorldPosition returns the origin until the first
     * updateTransform.
     */
    public SceneNode(String name) {
        this.name = "";
        this.skipUpdate = false;
        this.translation = new Vector3();
        this.rotation = new Quaternion();
        this.transformOverride = null;
        this.opacity = 1F;
        this.scale = 1F;
        this.model = null;
        this.ownsModel = false;
        this.sharedTexture = null;
        this.animationController = null;
        this.activeChild = null;
        this.children = new Array<>();
        this.updaters = new Array<>();
        this.worldTransform = new Matrix4();
        this.depth = 0;

        if (name != null) {
            this.name = name;
        }
    }


    /**
     * Rejects a child that is already an ancestor of this node, which would create a cycle, and a
     * child that already has a parent, so a node sits in at most one children array.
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
     * Forwards to the active child first, then restarts the model's first clip with the given
     * offset, duration and loop count at speed 1. allowSameAnimation lets a repeated call restart
     * the clip already playing, and update(0) applies its first pose at once.
     */
    public final void playAnimation(float offset, float duration, int loopCount) {
        if (this.activeChild != null) {
            this.activeChild.playAnimation(offset, duration, loopCount);
        }

        if (this.model != null && this.animationController != null) {
            Array clips = this.model.animations;
            // A model without clips leaves the controller as it was.
            if (clips.size == 0) {
                return;
            }

            AnimationController player = this.animationController;
            player.paused = false;
            player.allowSameAnimation = true;
            player.setAnimation(((Animation) clips.first()).id, offset, duration, loopCount, 1F, null);
            player.update(0F);
        }
    }


    public final void updateOpacity() {
        int index;
        // Opacity reaches only BlendingAttribute entries; a material without one is left
        // unchanged.
        if (this.model != null) {
            float alpha = this.opacity;
            index = 0;

            while (true) {
                Array materials = this.model.materials;
                if (index >= materials.size) {
                    break;
                }

                for (Attribute attribute : (Material) materials.get(index)) {
                    if (attribute.type == BlendingAttribute.Type) {
                        ((BlendingAttribute) attribute).opacity = alpha;
                    }
                }

                ++index;
            }
        }

        if (this.billboard != null) {
            // White tint carrying only the alpha, so the billboard keeps its texture colors; it
            // goes to the color slot of each of the four vertices.
            this.billboard.setColor(new Color(1F, 1F, 1F, this.opacity));
        }

        // Each child's own opacity is overwritten, and the child then recurses into its subtree.
        for (SceneNode child : this.children) {
            child.setOpacityValue(this.opacity);
        }
    }


    /**
     * Computes world = parent × (translation·rotation) × scale, using a diagonal scale matrix.
     * Example: with an identity parent, translation (0,2,0) and scale 3, the node sits at (0,2,0)
     * and its geometry is three times larger about that point.
     */
    public final void updateTransform(Matrix4 parentTransform) {
        // A skipped node leaves its own worldTransform and its whole subtree's unchanged.
        if (!this.skipUpdate) {
            if (this.transformOverride == null) {
                Matrix4 local = new Matrix4(this.translation, this.rotation, new Vector3(1F, 1F, 1F));
                Matrix4 scaling = new Matrix4();
                float factor = this.scale;
                scaling.idt();
                float[] scaleValues = scaling.val;
                scaleValues[0] = factor;
                scaleValues[5] = factor;
                scaleValues[10] = factor;
                Matrix4 world = new Matrix4(parentTransform);
                float[] localValues = local.val;
                float[] worldValues = world.val;
                Matrix4.mul(worldValues, localValues);
                Matrix4.mul(worldValues, scaleValues);
                this.worldTransform = world;
            } else {
                // The override serves as the entire local matrix; the translation, rotation and
                // scale fields are ignored.
                Matrix4 world = new Matrix4(parentTransform);
                world.mul(this.transformOverride);
                this.worldTransform = world;
            }

            if (this.model != null) {
                // Assigned by reference, and the next update assigns the new matrix, so the model
                // always draws with the latest world transform.
                this.model.transform = this.worldTransform;
            }

            if (this.billboard != null) {
                this.billboard.setPosition(this.getWorldPosition());
            }

            // The saved camera position goes through the full matrix. Direction and up go only
            // through the rotation extracted with normalized axes, so node scale does not stretch
            // them; update() then rebuilds the camera's matrices.
            if (this.buffers != null) {
                Vector3 position = this.positionCopy.cpy();
                position.mul(this.worldTransform);
                Quaternion worldRotation = new Quaternion();
                worldRotation.setFromMatrix(true, this.worldTransform);
                Vector3 direction = this.rotationCopy.cpy();
                worldRotation.transform(direction);
                Vector3 up = this.scaleCopy.cpy();
                worldRotation.transform(up);
                this.buffers.position.set(position);
                this.buffers.direction.set(direction);
                this.buffers.up.set(up);
                this.buffers.update();
            }

            // Children receive the matrix just computed, so a parent's result is always ready
            // before its subtree uses it.
            Array.ArrayIterator<SceneNode> iterator = this.children.iterator();

            while (iterator.hasNext()) {
                SceneNode child = iterator.next();
                child.updateTransform(this.worldTransform);
            }
        }
    }


    /**
     * Depth-first search by exact name. Each child is checked before its own subtree, so the first
     * match in that order wins; the method returns null when nothing matches.
     */
    public final SceneNode findChild(String childName, boolean recursive) {
        Array.ArrayIterator<SceneNode> iterator = this.children.iterator();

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
     * Removes the model from the shared texture's users and disposes the texture if this was its
     * last user. It disposes the underlying Model only when ownsModel is set. Children are
     * untouched, and a second call does nothing because the model is already null.
     */
    public final void dispose() {
        if (this.model != null) {
            SharedTexture shared = this.sharedTexture;
            if (shared != null) {
                Set users = (Set) shared.users;
                // the last user releases the texture
                if (users.remove(this.model) && users.isEmpty()) {
                    ((Texture) shared.texture).dispose();
                    shared.texture = null;
                }
                this.sharedTexture = null;
            }
            if (this.ownsModel) {
                this.model.model.dispose();
            }
            this.model = null;
            this.ownsModel = false;
        }
    }


    @Override
    public final void finalize() {
        if (this.model != null && this.ownsModel) {
            String nodeName;
            throw new RuntimeException("Model is not disposed! Node name: " + ((nodeName = this.name) == null ? "<unnamed>" : nodeName));
        }
    }


    /**
     * A node with a model gets its own controller. Otherwise, when searchChildren is set, the
     * first direct child with a model becomes activeChild; the search is one level deep because
     * children are called with false. Example: a root without a model and children [noModel,
     * withModel] picks withModel.
     */
    public final boolean initAnimations(boolean searchChildren) {
        if (this.model != null) {
            this.animationController = new AnimationController(this.model);
            return true;
        } else if (searchChildren) {
            Array.ArrayIterator<SceneNode> iterator = this.children.iterator();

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
     * Each call runs in this order: this node's controller, then every child subtree, then this
     * node's updaters, each updater receiving this node and delta.
     */
    public final void update(float delta) {
        if (this.animationController != null) {
            this.animationController.update(delta);
        }

        Array.ArrayIterator<SceneNode> iterator = this.children.iterator();

        while (iterator.hasNext()) {
            SceneNode child = iterator.next();
            child.update(delta);
        }

        // updaters that report completion are removed
        int index = 0;
        // The index advances only when nothing was removed, because removeIndex shifts the later
        // entries down by one.
        while (index < this.updaters.size) {
            if (this.updaters.get(index).step(this, delta)) {
                this.updaters.removeIndex(index);
            } else {
                ++index;
            }
        }
    }


    /**
     * Returns a new vector on each call, read from the last computed world matrix.
     */
    public final Vector3 getWorldPosition() {
        Vector3 position = new Vector3();
        this.worldTransform.getTranslation(position);
        return position;
    }


    /**
     * Walks up the parent chain; a node without a parent is a descendant of nothing.
     */
    public final boolean isDescendantOf(SceneNode node) {
        if (this.parent == null) {
            return false;
        } else {
            return this.parent == node || this.parent.isDescendantOf(node);
        }
    }


    /**
     * Only the two names shown add an attribute; any other string changes no model but is still
     * passed through the whole subtree.
     */
    public final void applyEffect(String effect) {
        if (this.model != null) {
            if (effect.equals("cutBelowY0")) {
                ModifierGroups.applyToAll(this.model, new CutBelowY0Attribute());
            } else if (effect.equals("blurBelowY0")) {
                ModifierGroups.applyToAll(this.model, new BlurBelowY0Attribute());
            }
        }

        for (SceneNode child : this.children) {
            child.applyEffect(effect);
        }

    }


    /**
     * Applies the texture to the model, releases the previous shared texture (disposing it if this
     * model was its last user), then registers the model as a user. Passing the current texture
     * again skips the release. A texture whose texture field is null raises GdxRuntimeException
     * before the model is registered. Children receive the texture even when this node has no
     * model.
     */
    public final void setSharedTexture(SharedTexture texture) {
        if (this.model != null) {
            ModifierGroups.setTexture(this.model, (Texture) texture.texture);
            SharedTexture previous = this.sharedTexture;
            if (previous != null && previous != texture) {
                ModelInstance owner = this.model;
                Set users = (Set) previous.users;
                // the last user releases the texture
                if (users.remove(owner) && users.isEmpty()) {
                    ((Texture) previous.texture).dispose();
                    previous.texture = null;
                }
            }

            this.sharedTexture = texture;
            ModelInstance owner = this.model;
            if ((Texture) texture.texture == null) {
                throw new GdxRuntimeException("SharedTexture is disposed");
            }
            ((Set) texture.users).add(owner);
        }

        for (SceneNode child : this.children) {
            child.setSharedTexture(texture);
        }

    }


    /**
     * Disposes this node first, then every descendant; all nodes stay attached to the tree.
     */
    public final void disposeAll() {
        this.dispose();

        for (SceneNode child : this.children) {
            child.disposeAll();
        }
    }


    /**
     * Pending updaters are dropped without a final step.
     */
    public final void clearUpdaters() {
        this.updaters.clear();
    }


    /**
     * indexOf with false compares by identity, so only this exact node is removed. parent is
     * cleared even if the node was missing from the list.
     */
    public final void removeFromParent() {
        if (this.parent != null) {
            int index;
            if ((index = this.parent.children.indexOf(this, false)) != -1) {
                this.parent.children.removeIndex(index);
            }

            this.parent = null;
        }
    }


    /**
     * Updaters run in insertion order during update, after all child subtrees.
     */
    public final void addUpdater(Animation2 updater) {
        this.updaters.add(updater);
    }


    /**
     * Snapshots the camera's current position, direction and up as node-local values. Passing null
     * detaches the camera but keeps the old snapshots.
     */
    public final void setBuffers(Camera camera) {
        this.buffers = camera;
        if (camera != null) {
            this.positionCopy = camera.position.cpy();
            this.rotationCopy = camera.direction.cpy();
            this.scaleCopy = camera.up.cpy();
        }
    }


    /**
     * Pushes the value to the materials, the billboard and all descendants right away.
     */
    public final void setOpacityValue(float value) {
        this.opacity = value;
        this.updateOpacity();
    }


    /**
     * The new translation reaches worldTransform only at the next updateTransform.
     */
    public final void setTranslation(float x, float y, float z) {
        this.translation = new Vector3(x, y, z);
    }


    /**
     * Replaces the rotation outright; like translation, it takes effect at the next
     * updateTransform.
     */
    public final void setRotation(float axisX, float axisY, float radians) {
        // Takes radians but hands degrees to Quaternion: pi/2 becomes 90. The axis always lies in the
        // XY plane.
        this.rotation = new Quaternion(new Vector3(axisX, axisY, 0.0F), (float) Math.toDegrees(radians));
    }


    /**
     * Pauses the active child's chain and this node's controller at their current pose.
     * playAnimation clears the pause but restarts the first clip rather than resuming.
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
