/*
 * Opacity tween; Animation2.fadeIn builds it with end value 1.
 */
package animation;

public final class FadeIn extends Tween {
    public FadeIn(float endValue, float duration) {
        super(endValue, duration);
    }
}
