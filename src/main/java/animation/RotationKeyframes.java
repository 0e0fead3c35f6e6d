/*
 * Rotates the node through keyframe angles over time, optionally smoothing them first. Smoothing
 * maps each angle to a unit vector and pulls a running vector toward it by a weight that grows
 * with the time gap, storing that vector's angle. Each step finds the current keyframe pair the
 * way an index search would and blends the two angles as unit vectors, so the turn takes the short
 * way across the ±π seam.
 */
package animation;

import primitives.FloatList;
import scene.SceneNode;

public final class RotationKeyframes extends Animation2 {
    public final int keyframeCount;
    public final FloatList angles;
    public final FloatList times;

    public int index;

    public RotationKeyframes(FloatList angles, FloatList times, int keyframeCount, boolean smooth) {
        // Duration is the last time minus the first; with fewer than two keyframes it is 0.
        super(durationOf(times, keyframeCount));
        this.keyframeCount = keyframeCount;
        this.times = times;
        this.index = 0;

        if (smooth) {
            // Exponentially smooth the angles on the unit circle (time constant 0.25)
            FloatList smoothedAngles = new FloatList(1);
            // The first smoothed angle equals the first raw angle, and the running vector starts
            // as its unit vector.
            smoothedAngles.add(((float[]) angles.elements)[0]);
            double dx = Math.cos(((float[]) angles.elements)[0]);
            double dy = Math.sin(((float[]) angles.elements)[0]);
            for (int i = 1; i < keyframeCount; ++i) {
                double timeDiff = ((float[]) times.elements)[i] - ((float[]) times.elements)[i - 1];
                // A gap of 0.25 gives a weight of about 0.63, while a gap of 0 gives 0, so that
                // keyframe leaves the running vector unchanged.
                double t = 1.f - Math.exp(-timeDiff / 0.25f);
                dx += t * (Math.cos(((float[]) angles.elements)[i]) - dx);
                dy += t * (Math.sin(((float[]) angles.elements)[i]) - dy);
                // atan2 keeps each stored angle in (-π, π] whatever range the raw angles used.
                smoothedAngles.add((float) Math.atan2(dy, dx));
            }
            this.angles = smoothedAngles;
        } else {
            this.angles = angles;
        }
    }

    private static float durationOf(FloatList times, int keyframeCount) {
        return keyframeCount > 1 ? ((float[]) times.elements)[keyframeCount - 1] - ((float[]) times.elements)[0] : 0;
    }

    @Override
    public final boolean step(SceneNode node, float delta) {
        if (super.step(node, delta)) return true;
        while (index < keyframeCount - 1 && ((float[]) times.elements)[index] <= elapsed) index++;
        if (index > 0) {
            // Blend the two angles as unit vectors and convert back to an angle
            final float s = Math.min(1, (elapsed - ((float[]) times.elements)[index - 1]) / (((float[]) times.elements)[index] - ((float[]) times.elements)[index - 1]));
            final double in = ((float[]) angles.elements)[index - 1];
            final double out = ((float[]) angles.elements)[index];
            final double dt = s;
            final double dx = Math.cos(in);
            final double dy = Math.sin(in);
            final double dx2 = Math.cos(out);
            final double dy2 = Math.sin(out);
            // An input of 170° and an output of -170° at s 0.5 average to a vector pointing at
            // 180°, not the 0° a plain angle average would give.
            final double x = (1 - dt) * dx + dt * dx2;
            final double y = (1 - dt) * dy + dt * dy2;
            final double len = Math.hypot(x, y);
            node.setRotation(0, 1, (float) Math.atan2(y / len, x / len));
        }
        return false;
    }

}
