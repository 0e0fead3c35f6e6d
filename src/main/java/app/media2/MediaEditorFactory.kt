package app.media2

import android.content.Context
import android.net.Uri
import android.os.Build
import app.mediaedit.PickProfile
import io.belledex.travelboast.mediaeditor.EditResult

object MediaEditorFactory {
    /**
     * z selects the 512 square for avatars instead of 1024, and is also passed through.
     */
    fun buildEditorConfig(profile: PickProfile, uri: Uri, z: Boolean): EditResult {
        val format = when (profile.mode) {
            MediaPicker.PickerMode.AVATAR_MEDIA -> EditResult.OutputFormat.Square(
                if (z) 512 else 1024,
                profile.trimCutoutToSubject
            )

            MediaPicker.PickerMode.IMAGE_SQ_1024 -> EditResult.OutputFormat.Square(1024, profile.trimCutoutToSubject)
            MediaPicker.PickerMode.IMAGE_SQ_256 -> EditResult.OutputFormat.Square(1024, profile.trimCutoutToSubject)
            else -> EditResult.OutputFormat.Default
        }

        // Recent avatars show only in avatar mode on API 33 and later.
        val showRecentAvatars = profile.mode == MediaPicker.PickerMode.AVATAR_MEDIA && Build.VERSION.SDK_INT >= 33
        val showCutoutToggle = profile.cutoutDefaultOn
        // Avatar photos get a limit of 500, other photos 2000, and every video 10000.
        val compressPhotoSizeLimit = if (profile.mode == MediaPicker.PickerMode.AVATAR_MEDIA) 500L else 2000L
        val compressVideoSizeLimit = 10000L

        return EditResult(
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
            if (profile.mode == MediaPicker.PickerMode.MEDIA ||
                profile.mode == MediaPicker.PickerMode.AVATAR_MEDIA
            ) profile else null
        )
    }

    /**
     * Null when the type is unknown or neither video nor image.
     */
    fun isVideoUri(context: Context, uri: Uri): Boolean? {
        val type = context.contentResolver.getType(uri).orEmpty()
        return when {
            type.startsWith("video/") -> true
            type.startsWith("image/") -> false
            else -> null
        }
    }
}
