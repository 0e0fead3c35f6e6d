/*
 * Reacts to a Boolean result by posting a runnable, built from the confirm dialog and the value 2,
 * onto the activity's UI thread. The dialog work therefore runs on that thread, whatever thread
 * delivers the result.
 */
package app.callbacks;

import io.belledex.travelboast.ConfirmAdDialog;
import io.belledex.travelboast.VideoPreviewActivity;

public final /* synthetic */ class BooleanUiCallback implements zn.l_2 {
    public final /* synthetic */ VideoPreviewActivity activity;
    public final /* synthetic */ ConfirmAdDialog dialog;

    public /* synthetic */ BooleanUiCallback(VideoPreviewActivity activity, ConfirmAdDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * The value must be a non-null Boolean, or the cast or getClass call throws; true and false
     * take the same path.
     */
    public final Object invoke(Object value) {
        ((Boolean) value).getClass();
        float scale = VideoPreviewActivity.defaultScale;
        VideoPreviewActivity activity = this.activity;
        com.mapbox.common.c_2 runnable = new com.mapbox.common.c_2(this.dialog, 2);
        activity.runOnUiThread(runnable);
        return kn.r_2.a;
    }
}
