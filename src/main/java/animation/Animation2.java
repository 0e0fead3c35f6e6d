/*
 * Base timed animation: each step adds delta to elapsed and reports completion once elapsed passes
 * duration, while fraction previews clamped progress without changing state. Subclasses override
 * step, usually writing a node property from fraction and then calling this step to advance time.
 * The static factories build those subclasses; the vector factories put x and y in the second and
 * third components with 0 first.
 */
package animation;

import androidx.compose.ui.platform.w_2;
import scene.SceneNode;
import com.badlogic.gdx.math.Vector3;

public class Animation2 {
    public float elapsed = 0.f;

    public final float duration;

    public Animation2(float duration) {
        this.duration = duration;
    }

    public static FadeIn fadeIn(float duration) {
        return new FadeIn(1.f, duration);
    }

    public static FadeOut fadeOut(float duration) {
        return new FadeOut(0.f, duration);
    }

    public static ScaleTween scaleTween(float x, float y, float duration) {
        var animation = new ScaleTween(duration);
        animation.target = new Vector3(0.f, x, y);
        return animation;
    }

    public static OffsetTween offsetTween(float x, float y, float duration) {
        var animation = new OffsetTween(duration);
        animation.target = new Vector3(0.f, x, y);
        return animation;
    }

    public static OffsetTween offsetTo(Vector3 target, float duration) {
        var animation = new OffsetTween(duration);
        animation.target = target;
        return animation;
    }

    public static CallbackAnimation callback(w_2 callback) {
        var animation = new CallbackAnimation(0.f);
        animation.callback = callback;
        return animation;
    }

    public boolean step(SceneNode node, float delta) {
        // Done only when elapsed strictly exceeds duration, so a zero-duration animation ends on
        // its first positive delta; elapsed still grows on that call.
        return (elapsed += delta) > duration;
    }

    /**
     * Elapsed 0.5, delta 0.25 and duration 1 give 0.75; any sum at or past duration gives 1.
     */
    public final float fraction(float delta) {
        float c = elapsed + delta;
        if (c >= duration) return 1.f;
        return c / duration;
    }
}
