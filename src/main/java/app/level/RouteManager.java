/*
 * Spawns scene nodes at random offsets around a point and schedules each to play its appear
 * animation inside a time window. spawnRoute loads a node through SceneBuilder2.loadUnit, gets a
 * spaced spot from findPlacement, records a ScheduledItem and hangs the node under routeRoot,
 * which joins the scene on first use. update then starts nodes whose window has opened and hides
 * or removes those whose window has passed. The entries list is shared by these calls and guarded
 * by lock.
 */
package app.level;

import assets.AssetStore;
import math3d.DepthTest;
import math3d.Matrix2;
import modifiers.ModelModifier;
import particles.ModifierGroups;
import scene.Scene;
import scene.SceneNode;
import text.Strings;

import java.util.ArrayList;
import java.util.Random;

public final class RouteManager {

    /**
     * Kept in spawn order and touched only under lock; findPlacement relies on the newest entry
     * being last.
     */
    public final ArrayList<ScheduledItem> entries = new ArrayList<>();
    public final Object lock = new Object();
    public final SceneNode routeRoot = new SceneNode("RouteObjects");
    /**
     * When true and the segment has more than one texture variant, nodes take their texture from
     * textureNames(2) instead of textureNames(1).
     */
    public Boolean altRoute = false;
    public final long startTime;
    public Random random;

    public RouteManager() {
        this.startTime = System.currentTimeMillis();
        this.random = new Random(this.startTime);
    }

    /**
     * Detaches and drops every scheduled node; with clearComponents routeRoot also gets full
     * opacity and no updaters but stays attached. Reseeding from startTime makes later spawns
     * repeat the same model picks, offsets and angles as after construction.
     */
    public final void reset(boolean clearComponents) {
        synchronized (lock) {
            for (ScheduledItem entry : entries) {
                entry.unit.clearUpdaters();
                entry.unit.removeFromParent();
            }
            entries.clear();
        }

        if (clearComponents) {
            routeRoot.setOpacityValue(1.0f);
            routeRoot.clearUpdaters();
        }

        random = new Random(startTime);
    }

    public final SceneNode spawnRoute(float spawnTime, DepthTest position, float angle,
                                      AssetStore assets, Scene targetScene, Segment segment,
                                      float scale, float opacity) {
        // Without modelIndices any model name can be picked; with them only the listed indices
        // can, and the chosen index also selects the frame count below.
        String[] models = segment.modelNames(0);
        int[] modelIndices = segment.settings.modelIndices;
        int index;
        if (modelIndices == null) {
            index = (int) randomRange(0.0f, models.length);
        } else {
            index = modelIndices[(int) randomRange(0.0f, modelIndices.length)];
        }
        // Loaded with an empty animation, so loadUnit looks for main:<model>_appear.tbmod.
        String modelName = Strings.concat(models[index], "_appear");
        String texName = segment.textureNames(1)[0];
        if (altRoute) {
            String[] variants = segment.textureVariants;
            if (variants != null && variants.length > 1) {
                texName = segment.textureNames(2)[0];
            }
        }

        SceneNode child = SceneBuilder2.loadUnit(assets, modelName, "", texName, true, null);
        if (child == null) {
            return null;
        }
        ModifierGroups.applyModifier(child.modelInstance, new ModelModifier());
        child.setEnabled(false);

        if (opacity < 1.0f) {
            child.setOpacityValue(opacity);
        }

        RouteSettings settings = segment.settings;
        // Compared as a squared distance, e.g. spacing 2 at scale 1.5 gives 9, so nodes closer
        // than 3 units clash.
        float minDistanceSq = (float) Math.pow(settings.spacing * scale, 2.0);
        int[] frames = settings.animationFrames;
        // Animation length in seconds at 30 frames per second, -1 when none is given
        float animationLength = frames != null ? frames[index] * 0.033333335f : -1.0f;

        synchronized (lock) {
            // Placement and the add below share one lock, so the next spawn already sees this
            // node.
            Placement placement = findPlacement(position, angle, settings.spreadX * scale,
                    settings.spreadZ * scale, minDistanceSq);
            // Nodes offset to positive local X turn by +angleOffset, the rest by -angleOffset;
            // e.g. angle 0, offset 0.3, offsetX -1.2 gives -0.3 before jitter.
            float sideAngle = angle + (placement.offsetX > 0.0f ? settings.angleOffset : -settings.angleOffset);
            float jitter = settings.angleJitter;
            float finalAngle = sideAngle + randomRange(-jitter, jitter);
            float sizeFactor = randomRange(settings.minScale, settings.maxScale);
            DepthTest placed = placement.position;
            float lifetime = settings.lifetime;

            ScheduledItem item = new ScheduledItem();
            item.unit = child;
            item.startTime = spawnTime;
            child.translation = placed;
            item.animationLength = animationLength;
            item.duration = lifetime;
            child.rotate(0.0f, 1.0f, finalAngle);
            // Marks the node as waiting; update plays its animation once spawnTime is reached.
            child.skipUpdate = true;
            child.scale = scale * sizeFactor * segment.scale;
            entries.add(item);

            // Opacity and updaters are reset before the first attach so earlier settings do not
            // carry over.
            if (routeRoot.parent == null) {
                routeRoot.setOpacityValue(1.0f);
                routeRoot.clearUpdaters();
                targetScene.root.addChild(routeRoot);
            }
            routeRoot.addChild(child);
        }

        return child;
    }

    /**
     * Tries up to ten offsets in the rotated local frame and returns the first that clears
     * minDistanceSq in XZ; if all ten clash, the last one is returned anyway. Callers must hold
     * lock.
     */
    public final Placement findPlacement(DepthTest basePoint, float angle, float spreadX,
                                         float spreadZ, float minDistanceSq) {
        // Entries farther than five times the squared spacing end the scan early; minDistanceSq 4
        // gives a cutoff of 20.
        float sep = minDistanceSq * 5.0f;
        float x = 0.0f;
        float y = 0.0f;
        float z = 0.0f;
        new DepthTest(0.0f, 0.0f, 0.0f);
        DepthTest candidate = new DepthTest(0.0f, 0.0f, 0.0f);

        Matrix2 rot = new Matrix2(new DepthTest(0.0f, 1.0f, 0.0f),
                (float) Math.toDegrees((double) angle));

        // Up to ten tries to find a spot that keeps its distance from the newest objects
        for (int i = 0; i < 10; i++) {
            if (spreadZ > 0.0f) {
                // Depth offsets fall in [-spreadZ, 2*spreadZ), e.g. -2 up to 4 for spreadZ 2;
                // without spread Z stays 0.
                z = randomRange(-spreadZ, spreadZ * 2.0f);
            }
            x = randomRange(-spreadX, spreadX);
            DepthTest local = new DepthTest(x, y, z);
            rot.transform(local);

            candidate = new DepthTest(basePoint.x + local.x, basePoint.y, basePoint.z + local.z);

            // Newest entries first; stop at the first one that is far enough away
            boolean foundCollision = false;
            for (int index = entries.size() - 1; index >= 0; index--) {
                ScheduledItem entry = entries.get(index);
                DepthTest t = entry.unit.translation;
                float dx = t.x - candidate.x;
                float dz = t.z - candidate.z;
                float dist = dx * dx + dz * dz;
                if (dist < minDistanceSq) {
                    foundCollision = true;
                    break;
                }
                if (dist > sep) {
                    break;
                }
            }
            if (!foundCollision) {
                break;
            }
        }

        Placement result = new Placement();
        result.offsetX = x;
        result.position = candidate;
        return result;
    }

    /**
     * nextFloat is in [0, 1), so the result lies in [min, max); min -1, max 1 and a draw of 0.75
     * give 0.5.
     */
    public final float randomRange(float min, float max) {
        return random.nextFloat() * (max - min) + min;
    }

    /**
     * Waiting entries start when currentTime is inside [startTime, startTime + duration]; playing
     * entries past that window are removed when clearOld is set, otherwise they go back to
     * waiting.
     */
    public final void update(float currentTime, boolean clearOld) {
        synchronized (lock) {
            for (int i = 0; i < entries.size(); i++) {
                ScheduledItem entry = entries.get(i);
                SceneNode unit = entry.unit;
                if (unit.skipUpdate) {
                    float duration = entry.duration;
                    float flow = entry.startTime;
                    if (flow <= currentTime && currentTime <= flow + duration) {
                        unit.skipUpdate = false;
                        unit.playAnimation(0.0f, entry.animationLength, 1);
                    }
                } else {
                    float duration = entry.duration;
                    float start = entry.startTime + duration;
                    if (start < currentTime) {
                        if (clearOld) {
                            unit.clearUpdaters();
                            entry.unit.removeFromParent();
                            // Stepping back keeps the entry shifted into slot i from being
                            // skipped.
                            entries.remove(i);
                            i--;
                        } else {
                            unit.skipUpdate = true;
                        }
                    }
                }
            }
        }
    }

    public static final class Placement {
        public DepthTest position;
        public float offsetX;
    }

    /**
     * Animation length is in seconds or -1; duration is the window in which the node may start.
     */
    public static final class ScheduledItem {
        public SceneNode unit;
        public float startTime;
        public float animationLength;
        public float duration;
    }
}
