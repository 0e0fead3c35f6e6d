/*
 * Runs children one after another, and its duration is the sum of theirs. A step feeds delta to
 * the current child; if that overshoots the child's end, the overflow carries on to the next child
 * in the same call.
 */
package animation;

import scene.SceneNode;

public final class SequentialGroup extends Animation2 {

    public final Animation2[] children;

    public int index = 0;

    public SequentialGroup(Animation2[] children) {
        super(totalDuration(children));
        this.children = children;
    }

    private static float totalDuration(Animation2[] children) {
        float duration = 0;
        for (Animation2 c : children) duration += c.duration;
        return duration;
    }

    @Override
    public final boolean step(SceneNode node, float delta) {
        while (index < children.length) {
            Animation2 a = children[index];
            // A child at elapsed 0.8 of 1 with delta 0.5 still gets the full 0.5; group elapsed
            // grows by 0.3 and the next child receives 0.2.
            if (a.elapsed + delta > a.duration) {
                float remaining = a.elapsed + delta - a.duration;
                a.step(node, delta);
                elapsed += delta - remaining;
                index++;
                delta = remaining;
            } else {
                a.step(node, delta);
                elapsed += delta;
                return false;
            }
        }
        // Reached only after the last child has overshot; an empty array finishes on the first
        // step.
        return true;
    }
}
