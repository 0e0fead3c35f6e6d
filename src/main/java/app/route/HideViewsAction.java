/*
 * Hides the back and forward arrow images as a Kotlin no-argument callback that returns Unit.
 */
package app.route;

import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HideViewsAction implements Function0 {
    public final ImageView arrowBack;
    public final ImageView arrowForward;

    public HideViewsAction(ImageView arrowBack, ImageView arrowForward) {
        this.arrowBack = arrowBack;
        this.arrowForward = arrowForward;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Visibility 8 is View.GONE, so the arrows also give up their layout space instead of
        // merely turning invisible.
        arrowBack.setVisibility(8);
        arrowForward.setVisibility(8);
        return Unit.INSTANCE;
    }
}
