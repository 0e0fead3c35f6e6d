/*
 * Moves the node's translation through keyframe vectors. Each step advances elapsed, moves index
 * forward to the first time after elapsed (or the last keyframe), and interpolates from keyframe
 * index-1 toward index. Duration is the last time minus the first.
 */
package animation;

import primitives.FloatList;
import scene.SceneNode;
import track.VectorTrack;
import v7.DepthTest;

public final class Keyframes extends Animation2 {
    public final int keyframeCount;
    public final FloatList times;
    public final VectorTrack keyframeValues;

    public int index;

    public Keyframes(VectorTrack keyframeValues, FloatList times, int keyframeCount) {
        super(durationOf(times, keyframeCount));
        this.keyframeCount = keyframeCount;
        this.times = times;
        this.keyframeValues = keyframeValues;
        this.index = 0;
    }

    private static float durationOf(FloatList times, int keyframeCount) {
        // With fewer than two keyframes the duration is 0, so the first positive step ends the
        // animation without writing anything.
        return keyframeCount > 1 ? ((float[]) times.elements)[keyframeCount - 1] - ((float[]) times.elements)[0] : 0;
    }

    @Override
    public final boolean step(SceneNode node, float delta) {
        if (super.step(node, delta)) return true;
        while (index < keyframeCount - 1 && ((float[]) times.elements)[index] <= elapsed) index++;
        // Index stays 0 only while times[0] exceeds elapsed; nothing is written then.
        if (index > 0) {
            // With times 0, 1, 3 and elapsed 2, index becomes 2 and t = (2-1)/(3-1) = 0.5.
            float t = (elapsed - ((float[]) times.elements)[index - 1]) / (((float[]) times.elements)[index] - ((float[]) times.elements)[index - 1]);
            float s = Math.min(1, t);
            DepthTest c = keyframeValues.get(index - 1);
            c.interpolate(keyframeValues.get(index), s);
            node.translation = c;
        }
        return false;
    }
}
