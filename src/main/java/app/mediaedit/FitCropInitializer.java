/*
 * Fills in a default crop. When the state has no crop rectangle, one is built from the bitmap's
 * size and the aspect ratio and centred on the frame; an existing crop is kept. The result is a
 * copy of the state with every other field unchanged.
 */
package app.mediaedit;

import android.graphics.Bitmap;

import io.belledex.travelboast.mediaeditor.MediaEditState;
import io.belledex.travelboast.mediaeditor.MediaEditActivity;

import kotlin.jvm.functions.Function1;

public final class FitCropInitializer implements Function1 {
    public final Bitmap bitmap;

    public FitCropInitializer(MediaEditActivity activity, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final Object invoke(Object p) {
        MediaEditState state = (MediaEditState) p;
        NormRect rect = state.getCropRect();
        if (rect == null) {
            boolean sideways = state.getOrientation().isSideways();
            final Bitmap bitmap = this.bitmap;
            // For sideways orientations (one or three quarter turns) width and height swap, so the
            // ratio matches the image as shown.
            final int width = (sideways ? bitmap.getHeight() : bitmap.getWidth());
            final int height = (sideways ? bitmap.getWidth() : bitmap.getHeight());
            final float targetRatio = state.getAspect().ratio();
            final float ratio = width / (float) height;
            double scaled;
            // An image wider than the target keeps the full width and centres a height span of
            // scaled on y. Otherwise the full height is kept and the x span is centred the same
            // way.
            if (ratio > targetRatio) {
                scaled = ratio / targetRatio;
                rect = new NormRect(0.0, (1.0 - scaled) / 2, 1.0, scaled);
            } else {
                scaled = targetRatio / ratio;
                rect = new NormRect((1.0 - scaled) / 2, 0.0, scaled, 1.0);
            }
        }
        return state.copy(state.getOrientation(), rect, state.getAspect(), state.getTrimStartMs(), state.getTrimEndMs(), state.getCutoutOn());
    }
}
