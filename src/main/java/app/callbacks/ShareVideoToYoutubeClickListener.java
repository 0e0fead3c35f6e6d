/*
 * Click handler that passes the saved video's Uri and one fixed target package id to the
 * activity's shareVideo. It mirrors InstagramShareClickListener except for the package.
 */
package app.callbacks;

import android.net.Uri;
import android.view.View;

import io.belledex.travelboast.VideoSavedActivity;

public final /* synthetic */ class ShareVideoToYoutubeClickListener implements View.OnClickListener {
    public final /* synthetic */ Uri uri;
    public final /* synthetic */ VideoSavedActivity activity;

    public /* synthetic */ ShareVideoToYoutubeClickListener(Uri uri, VideoSavedActivity activity) {
        this.uri = uri;
        this.activity = activity;
    }

    public final void onClick(View it) {
        int m_flag = VideoSavedActivity.DEFAULT_STATE;
        Uri uri = this.uri;
        // A null Uri skips sharing, so the click has no effect.
        if (uri != null) {
            VideoSavedActivity activity = this.activity;
            activity.shareVideo(activity, uri, "com.google.android.youtube");
        }
    }
}
