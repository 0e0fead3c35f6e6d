/*
 * Decodes the requested image off the main thread, then sets up the editor around it. On failure
 * it shows a toast and finishes the activity. Otherwise it looks for transparency, forces fit
 * cropping for transparent images, fits both states' crops to the bitmap, installs the preview and
 * enables the tools.
 */
package io.belledex.travelboast.mediaeditor

import android.view.View
import android.widget.ImageView
import android.widget.Toast
import app.media2.BitmapLoader
import app.mediaedit.FitCropInitializer
import io.belledex.travelboast.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setUpImageCoroutine(activity: MediaEditActivity, createFallbackState: Boolean) {
    val bitmap = withContext(Dispatchers.IO) {
        BitmapLoader.decodeSampledBitmap(activity, activity.request.uri, 2048)
    }
    activity.binding.progressBar.visibility = View.GONE
    if (bitmap == null) {
        Toast.makeText(
            activity, R.string.media_editor_failed_to_open, Toast.LENGTH_LONG,
        ).show()
        activity.finish()
        return
    }
    activity.sourceBitmap = bitmap
    // True when any pixel is not fully opaque
    activity.forceFit = bitmap.hasAlpha() && run {
        // One row-sized buffer is reused for every row.
        val pixels = IntArray(bitmap.width)
        (0 until bitmap.height).any { y ->
            bitmap.getPixels(pixels, 0, bitmap.width, 0, y, bitmap.width, 1)
            pixels.any { it ushr 24 != 0xFF }
        }
    }
    // Transparent images hide the save button and pass both states through FitCropInitializer
    // before the crop fitting below.
    if (activity.forceFit) {
        activity.binding.saveButton.visibility = View.GONE
        val initializer = FitCropInitializer(activity, bitmap)
        activity.initialState = initializer(activity.initialState) as MediaEditState
        activity.state = initializer(activity.state) as MediaEditState
    }
    // Runs for every image so both crops match the decoded dimensions.
    activity.initialState = activity.initialState.fitCropTo(bitmap.width, bitmap.height)
    activity.state = activity.state.fitCropTo(bitmap.width, bitmap.height)
    val preview = ImageView(activity).also { it.scaleType = ImageView.ScaleType.FIT_XY }
    activity.previewView = preview
    activity.updateFitMode()
    activity.binding.cropCanvas.setContent(
        preview,
        bitmap.width,
        bitmap.height,
        activity.state.orientation,
        activity.state.cropRect,
    )
    MediaEditActivity.showOriginalInCloud(activity)
    activity.setToolsEnabled(true)
    activity.updateImagePreview(createFallbackState)
}
