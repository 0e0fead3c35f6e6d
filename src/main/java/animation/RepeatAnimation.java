package animation;

import scene.SceneNode;

public final class RepeatAnimation extends Animation2 {

    public TransformTween tween;

    public RepeatAnimation(float duration) {
        super(duration);
    }

    @Override
    public final boolean step(SceneNode node, float delta) {
        // Overshoot past the tween's end; e.g. duration 1, elapsed 0.8, delta 0.5 give 0.3.
        float remaining = delta + tween.elapsed - tween.duration;
        if (remaining > 0) {
            // Finish the cycle, restart the tween and carry the overflow into the next cycle
            tween.step(node, delta);
            tween.elapsed = 0.f;
            tween.startMatrix = null;
            return step(node, remaining);
        }
        tween.step(node, delta);
        // No path returns true, so the cycle repeats.
        return false;
    }
}
