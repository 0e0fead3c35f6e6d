/*
 * Shares the saved video through one fixed app package by passing the uri and that package name to
 * the activity's shareVideo.
 */
package app.handlers;

import android.net.Uri;
import android.view.View;

import io.belledex.travelboast.VideoSavedActivity;

public final class OpenYoutubeClickListener implements View.OnClickListener {

    public final Uri uri;
    public final VideoSavedActivity activity;

    public OpenYoutubeClickListener(Uri uri, VideoSavedActivity activity) {
        this.uri = uri;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null uri makes the click do nothing, so shareVideo is never called with a null uri.
        if (uri == null) return;
        activity.shareVideo(activity, uri, "com.google.android.youtube");
    }
}
