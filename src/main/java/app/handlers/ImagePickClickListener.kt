/*
 * Opens the media editor on a point's existing image, carrying over its saved crop, or opens the
 * plain media picker when no usable image path resolves. Both paths first set the activity's pick
 * mode to IMAGE, so the result is handled as the point's image.
 */
package app.handlers

import android.view.View
import files.FileUtils
import image.ImageCrop
import io.belledex.travelboast.PointItem
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.mediaeditor.EditorOptions
import media.MediaKind

/**
 * Click listener that edits the point's existing image or picks a new one.
 */
class ImagePickClickListener(
    val item: PointItem,
    val activity: PointSettingActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val file = FileUtils.resolvePath(item.imagePath)
        // A null or empty resolved path counts as "no image" and falls through to the pick branch
        // below.
        if (file != null && file.isNotEmpty()) {
            val crop = item.imageCrop
            activity.setPickMode(PointSettingActivity.PickMode.IMAGE)
            val imageSourceInfo = if (crop != null) {
                ImageCrop(crop.left, crop.top, crop.right, crop.bottom)
            } else null
            val mediaPicker = activity.mediaPicker
            val mediaType = MediaKind.POINT
            val editorOptions = EditorOptions(imageSourceInfo, false, 61)
            // The busy flag stops repeated taps from launching the editor twice. The pick mode has
            // already been set when this returns early.
            if (mediaPicker.isBusy) return
            mediaPicker.isBusy = true
            mediaPicker.edit(file, mediaType, editorOptions, false)
            return
        }
        activity.setPickMode(PointSettingActivity.PickMode.IMAGE)
        val mediaPicker2 = activity.mediaPicker
        mediaPicker2.pick()
    }
}
