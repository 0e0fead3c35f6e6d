/*
 * Shares the saved video to one of two fixed target packages. It prefers the first package, falls
 * back to the second, and otherwise opens a generic share chooser. A package counts as installed
 * only when getLaunchIntentForPackage returns an intent for it.
 */
package app.callbacks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import io.belledex.travelboast.VideoSavedActivity;

public final /* synthetic */ class ShareVideoToWhatsAppClickListener implements View.OnClickListener {
    public final /* synthetic */ Uri uri;
    public final /* synthetic */ VideoSavedActivity activity;

    public /* synthetic */ ShareVideoToWhatsAppClickListener(Uri uri, VideoSavedActivity activity) {
        this.uri = uri;
        this.activity = activity;
    }

    public final void onClick(View it) {
        int m_flag = VideoSavedActivity.DEFAULT_STATE;
        Uri uri = this.uri;
        // With a null Uri none of the lookups or sharing happen.
        if (uri != null) {
            VideoSavedActivity activity = this.activity;
            PackageManager packageManager = activity.getPackageManager();
            Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage("com.whatsapp");
            boolean hasWhatsApp = launchIntentForPackage != null;
            // Both lookups run on every click, even when the first package is already found.
            boolean hasWhatsAppBusiness = packageManager.getLaunchIntentForPackage("com.whatsapp.w4b") != null;

            if (hasWhatsApp) {
                activity.shareVideo(activity, uri, "com.whatsapp");
            } else if (hasWhatsAppBusiness) {
                activity.shareVideo(activity, uri, "com.whatsapp.w4b");
            } else {
                // This fallback matches ShareVideoClickListener, except that the chooser title
                // here is a fixed literal rather than a string resource.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("video/*");
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.addFlags(1);
                activity.startActivity(Intent.createChooser(intent, "Поделиться видео"));
            }
        }
    }
}
