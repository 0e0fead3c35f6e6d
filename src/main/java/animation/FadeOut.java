/*
 * Opacity tween; Animation2.fadeOut builds it with end value 0.
 */
package animation;

public final class FadeOut extends Tween {
    public FadeOut(float endValue, float duration) {
        super(endValue, duration);
    }
}
