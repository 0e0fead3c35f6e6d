/*
 * Camera animator over EdgeInsets values that reports l_2.PADDING from o(), running the optional
 * callback on itself during construction.
 */
package camera.animation;

import android.animation.ValueAnimator;

import cn.s_2;

import com.mapbox.maps.EdgeInsets;

import map.animation.k_2;
import map.animation.l_2;

import camera.animation.b_2;
import camera.animation.i;

public final class PaddingAnimator
extends b_2<EdgeInsets> {
    public final l_2 type;

    public PaddingAnimator(k_2<EdgeInsets> edgeInsets, rn.l_2<? super ValueAnimator, s_2> function1) {
        super(i.b_5, edgeInsets);
        if (function1 != null) {
            function1.invoke(this);
        }
        // Assigned after the callback runs, so a callback that calls o() gets null.
        type = l_2.PADDING;
    }

    @Override
    public l_2 o() {
        return type;
    }
}
