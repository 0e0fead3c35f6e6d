/*
 * Camera animator over Double values reporting l_2.ZOOM from o(). One constructor passes a.a to
 * the superclass, the other a caller-supplied o_2; both then run the optional callback.
 */
package camera.animation;

import android.animation.ValueAnimator;

import cn.s_2;

import map.animation.k_2;
import map.animation.l_2;
import map.animation.o_2;

import camera.animation.b_2;
import nh.i.a;

public final class ZoomAnimator
extends b_2<Double> {
    /**
     * A field initializer runs right after the superclass constructor, so the callback already
     * sees ZOOM here.
     */
    public final l_2 type = l_2.ZOOM;

    public ZoomAnimator(k_2<Double> d, rn.l_2<? super ValueAnimator, s_2> function1) {
        super(a.a, d);
        if (function1 != null) {
            function1.invoke(this);
        }
    }

    public ZoomAnimator(o_2 evaluator, k_2<Double> d, rn.l_2<? super ValueAnimator, s_2> function1) {
        super(evaluator, d);
        if (function1 != null) {
            function1.invoke(this);
        }
    }

    @Override
    public l_2 o() {
        return type;
    }
}
