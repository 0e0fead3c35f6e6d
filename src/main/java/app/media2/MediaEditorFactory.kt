/*
 * Turns a pick profile and a content Uri into a MediaEditRequest, and classifies a Uri as video or
 * image by its MIME type. The profile's mode selects the square output size, the photo size limit
 * and whether the profile itself is passed on. The flag z is forwarded into the request as well.
 */
package app.media2

import android.content.Context
import android.net.Uri
import android.os.Build
import app.media.PickMode
import app.mediaedit.PickProfile
import io.belledex.travelboast.mediaeditor.MediaEditRequest

object MediaEditorFactory {
    fun buildEditorConfig(profile: PickProfile, uri: Uri, z: Boolean): MediaEditRequest {
        val format = when (profile.mode) {
            // Only AVATAR_MEDIA depends on z, giving 512 when true and 1024 otherwise; the two
            // IMAGE_SQ modes have fixed sizes and every other mode uses the default format.
            PickMode.AVATAR_MEDIA -> MediaEditRequest.OutputFormat.AvatarSquare(
                if (z) 512 else 1024,
                profile.trimCutoutToSubject
            )

            PickMode.IMAGE_SQ_1024 -> MediaEditRequest.OutputFormat.AvatarSquare(1024, profile.trimCutoutToSubject)
            PickMode.IMAGE_SQ_256 -> MediaEditRequest.OutputFormat.AvatarSquare(256, profile.trimCutoutToSubject)
            else -> MediaEditRequest.OutputFormat.Default
        }

        // The subject cutout is offered for point media and avatars on API 33 and later.
        val showRecentAvatars = (profile.mode == PickMode.MEDIA || profile.mode == PickMode.AVATAR_MEDIA) && Build.VERSION.SDK_INT >= 33
        val showCutoutToggle = profile.cutoutDefaultOn
        // Photos are limited to 500 for AVATAR_MEDIA and 2000 otherwise, while video is always
        // 10000.
        val compressPhotoSizeLimit = if (profile.mode == PickMode.AVATAR_MEDIA) 500L else 2000L
        val compressVideoSizeLimit = 10000L

        // The profile is passed only for MEDIA and AVATAR_MEDIA, and the origin records the Uri as
        // galleryUri.
        return MediaEditRequest(
            uri,
            z,
            format,
            showRecentAvatars,
            showCutoutToggle,
            compressPhotoSizeLimit,
            compressVideoSizeLimit,
            null,
            false,
            MediaOrigin(galleryUri = uri.toString()),
            false,
            false,
            if (profile.mode == PickMode.MEDIA ||
                profile.mode == PickMode.AVATAR_MEDIA
            ) profile else null
        )
    }

    fun isVideoUri(context: Context, uri: Uri): Boolean? {
        // A null MIME type becomes an empty string, so unresolved or other types return null
        // rather than a guess.
        val type = context.contentResolver.getType(uri).orEmpty()
        return when {
            type.startsWith("video/") -> true
            type.startsWith("image/") -> false
            else -> null
        }
    }
}
