/*
 * Zero-argument callback that only reads MediaEditActivity.defaultFlag into a local and returns
 * Unit, with no other effect.
 */
package app.mediaedit;

import io.belledex.travelboast.mediaeditor.MediaEditActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetCropCallback implements Function0 {
    @Override
    public final Object invoke() {
        final int cWidth = MediaEditActivity.defaultFlag;
        return Unit.INSTANCE;
    }
}
