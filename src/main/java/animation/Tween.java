/*
 * Fades node opacity from its value at the first step to endValue. A negative startValue marks the
 * start as not yet captured.
 */
package animation;

import scene.SceneNode;

public class Tween extends Animation2 {
    public float startValue = -1.f;

    public final float endValue;

    public Tween(float endValue, float duration) {
        super(duration);
        this.endValue = endValue;
    }

    @Override
    public final boolean step(SceneNode node, float delta) {
        if (startValue < 0.f) {
            startValue = node.opacity;
        }
        float s = fraction(delta);
        // A start of 0.2, an end of 1 and a fraction of 0.5 give 0.6.
        node.setOpacityValue(startValue + (endValue - startValue) * s);
        return super.step(node, delta);
    }
}
