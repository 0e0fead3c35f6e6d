/*
 * Click handler that passes the saved video's Uri and one fixed target package id to the
 * activity's shareVideo. A null Uri makes the click do nothing.
 */
package app.callbacks;

import android.net.Uri;
import android.view.View;

import io.belledex.travelboast.VideoSavedActivity;

public final /* synthetic */ class InstagramShareClickListener implements View.OnClickListener {
    public final /* synthetic */ Uri uri;
    public final /* synthetic */ VideoSavedActivity activity;

    public /* synthetic */ InstagramShareClickListener(Uri uri, VideoSavedActivity activity) {
        this.uri = uri;
        this.activity = activity;
    }

    public final void onClick(View it) {
        int m_flag = VideoSavedActivity.DEFAULT_STATE;
        Uri uri = this.uri;
        if (uri != null) {
            VideoSavedActivity activity = this.activity;
            // The activity is both the receiver and the first argument of shareVideo.
            activity.shareVideo(activity, uri, "com.instagram.android");
        }
    }
}
