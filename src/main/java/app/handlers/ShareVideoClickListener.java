package app.handlers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import io.belledex.travelboast.VideoSavedActivity;

/**
 * Обрабатывает клики по кнопке репоста.
 * <p>
 * Если установлены WhatsApp или WhatsApp Business, сразу открывает
 * диалог «Поделиться» с соответствующим пакетом.
 * <p>
 * В противном случае показывает системный диалог выбора приложения.
 */
public final class ShareVideoClickListener implements View.OnClickListener {

    /** URI видеофайла. */
    public final Uri uri;

    /** Activity, из которой выполняется шаринг. */
    public final VideoSavedActivity activity;

    public ShareVideoClickListener(Uri uri, VideoSavedActivity activity) {
        this.uri = uri;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null URI makes the click do nothing: no package is probed and no chooser opens.
        if (uri == null) return;

        PackageManager pm = activity.getPackageManager();
        // A package counts as installed only if it has a launch intent. When both are present, the
        // regular package wins over the business one.
        boolean hasWa = pm.getLaunchIntentForPackage("com.whatsapp") != null;
        boolean hasWaBiz = pm.getLaunchIntentForPackage("com.whatsapp.w4b") != null;

        if (hasWa) {
            activity.shareVideo(activity, uri, "com.whatsapp");
        } else if (hasWaBiz) {
            activity.shareVideo(activity, uri, "com.whatsapp.w4b");
        } else {
            // WhatsApp не установлен: системный выбор приложения.
            Intent it = new Intent(Intent.ACTION_SEND);
            it.setType("video/*");
            it.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this flag, the chosen app may be unable to read a content URI.
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(it, "Поделиться видео"));
        }
    }
}
