/*
 * Supplies a value chosen by kind. Kind 0 returns the stored value unchanged. Any other kind casts
 * the value to MediaEditActivity and builds a new ExportUseCase for that activity on each call.
 */
package io;

import app.func.a_2;

import io.belledex.travelboast.mediaeditor.MediaEditActivity;

public final class SwitchingSupplier implements a_2 {
    public final int kind;
    public final Object value;

    public SwitchingSupplier(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object value = this.value;

        switch (kind) {
            case 0:
                return value;

            default:
                MediaEditActivity activity = (MediaEditActivity)value;
                int defaultFlag = MediaEditActivity.FLAGS;
                return new io.belledex.travelboast.mediaeditor.ExportUseCase(activity);
        }
    }
}
