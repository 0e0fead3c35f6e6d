package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.belledex.travelboast.R;
import io.belledex.travelboast.VideoSavedActivity;

public final /* synthetic */ class ShareVideoClickListener implements View.OnClickListener {
    public final /* synthetic */ Uri uri;
    public final /* synthetic */ VideoSavedActivity activity;

    public /* synthetic */ ShareVideoClickListener(Uri uri, VideoSavedActivity activity) {
        this.uri = uri;
        this.activity = activity;
    }

    public final void onClick(View it) {
        int m_flag = VideoSavedActivity.DEFAULT_STATE;
        Uri uri = this.uri;
        if (uri != null) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("video/*");
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.addFlags(1);
            VideoSavedActivity activity = this.activity;
            // Wrapping the intent in a chooser makes the user pick a receiving app each time
            // instead of using a default handler.
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.media_action_title_share)));
        }
    }
}
