/*
 * Camera animator over Double values reporting l_2.PITCH from o(); the optional callback runs on
 * the new animator during construction.
 */
package camera.animation;

import android.animation.ValueAnimator;

import cn.s_2;

import map.animation.k_2;
import map.animation.l_2;

import camera.animation.b_2;
import nh.i.a;

public final class PitchAnimator
extends b_2<Double> {
    public final l_2 type;

    public PitchAnimator(k_2<Double> d, rn.l_2<? super ValueAnimator, s_2> function1) {
        super(a.a, d);
        if (function1 != null) {
            function1.invoke(this);
        }
        // Set after the callback, so o() returns null inside it.
        type = l_2.PITCH;
    }

    @Override
    public l_2 o() {
        return type;
    }
}
