package app.route.listeners

import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import io.belledex.travelboast.R
import io.belledex.travelboast.user.RouteMediaViewerActivity
import java.io.File
import java.io.IOException

/**
 * Shares a loaded media file: a copy in cache/media (shared_media.<ext>, each share overwriting
 * the last) goes out through the app's FileProvider in a chooser of ACTION_SEND. The handler gets
 * the chooser, or null when the copy fails.
 */
class ShareMediaCallback(val handler: (Intent?) -> Any?, val activity: RouteMediaViewerActivity) : (File) -> Unit {
    override fun invoke(file: File) {
        val ext = MimeTypeMap.getFileExtensionFromUrl(file.absolutePath)
        val uri = try {
            val copy = file.copyTo(File(File(activity.cacheDir, "media"), "shared_media.$ext"), overwrite = true)
            FileProvider.getUriForFile(activity, activity.packageName + ".provider", copy)
        } catch (e: IOException) {
            handler(null)
            return
        }
        val send = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri)
        send.type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        handler(Intent.createChooser(send, activity.getString(R.string.media_action_share)))
    }
}
