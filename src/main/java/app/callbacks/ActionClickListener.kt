/*
 * Handles two kinds of click, chosen by mode. Mode 0 opens the Play Store subscriptions page for
 * the app, naming the most recent cached purchase. Any other mode saves the media editor's current
 * edit. That path captures the editor state and may close the editor when nothing changed. For a
 * video it starts one of three exports: an alpha export, a two-stage cutout export or a plain
 * export. It stores the export handle in backCallback. For an image it launches a save coroutine
 * and stores it in videoPlayback.
 */
package app.callbacks

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import io.belledex.travelboast.ModelListAdapter
import io.belledex.travelboast.PurchaseQueryManager
import io.belledex.travelboast.mediaeditor.EditResult
import io.belledex.travelboast.mediaeditor.ExportUseCase
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import io.belledex.travelboast.mediaeditor.MediaEditBinding
import kotlinx.coroutines.launch
import mediaexport.CutoutExportCancellation
import app.mediaedit.CutoutSuspendLambda
import app.mediaedit.ExportSuspendLambda
import app.mediaedit.ImageExportResultHandler
import app.mediaedit.NormRect
import io.belledex.travelboast.PendingQuery
import app.mediaedit.VideoCutoutResultHandler
import mediaexport.VideoExportCancellation
import java.io.File
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class ActionClickListener(
	val target: Any,
	val mode: Int
) : View.OnClickListener {

	override fun onClick(view: View) {
		when (mode) {
			0 -> {
				val adapter = target as ModelListAdapter
				// Takes the product id of the last cached purchase in map iteration order; with an
				// empty cache the result is null and no query string is added.
				val sku = PurchaseQueryManager.purchaseCache.values.map { it.details.productId }.lastOrNull()
				val packageName = adapter.context!!.packageName
				val query = if (sku != null) "?sku=$sku&package=$packageName" else ""
				try {
					val uri = Uri.parse("https://play.google.com/store/account/subscriptions$query")
					// When no app can handle the VIEW intent, the exception is only printed and
					// the click does nothing.
					adapter.context!!.startActivity(Intent("android.intent.action.VIEW", uri))
				} catch (e: ActivityNotFoundException) {
					e.printStackTrace()
				}
			}
			else -> {
				val mediaEditActivity = target as MediaEditActivity
				val lazyExportUseCase = mediaEditActivity.lazyCutoutEngine
				// Only runs when no save job or export handle is stored; both are assigned below,
				// so taps during a running save are ignored.
				if (mediaEditActivity.videoPlayback == null && mediaEditActivity.backCallback == null) {
					val state = mediaEditActivity.currentState()
					mediaEditActivity.state = state
					if (mediaEditActivity.request.finishIfUnchanged) {
						// With finishIfUnchanged set and the state equal to the initial one, the
						// editor closes without exporting.
						if (state.sameAs(mediaEditActivity.initialState)) {
							mediaEditActivity.finish()
							return
						}
					}
					if (mediaEditActivity.request.isVideo) {
						val videoInfo = mediaEditActivity.videoInfo
						// Without video info nothing is exported and no handle is stored, so the
						// next tap tries again.
						if (videoInfo != null) {
							val height = videoInfo.height
							val width = videoInfo.width
							mediaEditActivity.videoPreview?.player?.pause()
							mediaEditActivity.previewJob?.cancel(null)
							mediaEditActivity.setExporting(true)
							// The same completion object is handed to whichever result handler is
							// built below.
							val onFinished = ExportCrop(mediaEditActivity, 1)
							val handle =
								if (mediaEditActivity.request.exportAlpha) {
									val exportUseCase = lazyExportUseCase.value
									val request = mediaEditActivity.request
									val progress = mediaEditActivity::setVideoExportProgress
									val photosDir = File(exportUseCase.context.filesDir, "photos")
									photosDir.mkdirs()
									val output = File(photosDir, "video_alpha_" + UUID.randomUUID() + ".mp4")
									val transform = state.transform
									// A transform that swaps dimensions turns a 1920x1080 source
									// into a 1080x1920 output.
									val outWidth = if (transform.swapsDimensions()) height else width
									val outHeight = if (transform.swapsDimensions()) width else height
									// Without an explicit crop, center the largest area with the target aspect ratio
									val cropRect = state.cropRect ?: run {
										val aspectRatio = state.aspect.ratio()
										val ratio = outWidth.toFloat() / outHeight
										// For example, an output of 1920x1080 (ratio 1.78) with a
										// square aspect gives a size of 0.5625, so the crop starts
										// at 0.21875 and spans full height.
										if (ratio > aspectRatio) {
											val size = (aspectRatio / ratio).toDouble()
											NormRect((1.0 - size) / 2, 0.0, size, 1.0)
										} else {
											val size = (ratio / aspectRatio).toDouble()
											NormRect(0.0, (1.0 - size) / 2, 1.0, size)
										}
									}
									val outputFormat = request.outputFormat
									val fixedFormat = outputFormat as? EditResult.OutputFormat.Fixed
									// A fixed output format caps the width; otherwise the
									// uncropped output width is the cap.
									val maxWidth = fixedFormat?.width ?: outWidth
									// Encoders need an even width of at least 2
									val evenWidth = Math.min(cropRect.width * outWidth, maxWidth.toDouble()).toInt() and 1.inv()
									// Example: 0.5625 × 1920 = 1080 stays 1080; 1081 would drop
									// its low bit to 1080; a width of 1 becomes 0 and is raised to
									// 2.
									val scaledWidth = if (evenWidth < 2) 2 else evenWidth
									// Maps three corners of the unit crop square through the
									// transform, giving the origin and the image of each unit
									// axis.
									val (originX, originY) = MediaEditBinding.mapPoint(transform, cropRect, 0.0, 0.0)
									val (rightX, rightY) = MediaEditBinding.mapPoint(transform, cropRect, 1.0, 0.0)
									val (bottomX, bottomY) = MediaEditBinding.mapPoint(transform, cropRect, 0.0, 1.0)
									// Builds a row-major 2x3 affine matrix. Each row holds the
									// change per unit x, the change per unit y and the offset, for
									// output x and then for y.
									val matrix = floatArrayOf(
										(rightX - originX).toFloat(),
										(bottomX - originX).toFloat(),
										originX.toFloat(),
										(rightY - originY).toFloat(),
										(bottomY - originY).toFloat(),
										originY.toFloat()
									)
									val job = exportUseCase.export(request, state, output, listOf(MediaEditBinding(matrix, scaledWidth)), progress, ReleaseAndDeleteOutputAction(1, onFinished, output))
									// The handle keeps both the job and the output file.
									ExportUseCase.ExportHandle(PendingQuery(job, output))
								} else if (mediaEditActivity.isCutoutAvailable() && state.cutoutEnabled) {
									val exportUseCase = lazyExportUseCase.value
									val request = mediaEditActivity.request
									val progress = mediaEditActivity::setVideoExportProgress
									// One flag is shared by the result handler and the
									// cancellation object, so a cancel is visible to the second
									// stage.
									val cancelled = AtomicBoolean(false)
									val context = exportUseCase.context
									// The first stage writes to a temporary cache file. The result
									// handler also receives the final output file and the plan to
									// finish the cutout.
									val tempFile = File(context.cacheDir, "media_edit_" + UUID.randomUUID() + ".mp4")
									val photosDir = File(context.filesDir, "photos")
									photosDir.mkdirs()
									val output = File(photosDir, "video_alpha_" + UUID.randomUUID() + ".mp4")
									val plan = ExportUseCase.buildPlan(request, state, width, height)
									val stageProgress = ProgressForwarder(progress, 1)
									val overlayEffects = ExportUseCase.overlayEffects(state)
									// Plan effects are applied first, then the overlay effects.
									val job = exportUseCase.export(request, state, tempFile, plan.effects + overlayEffects, stageProgress, VideoCutoutResultHandler(cancelled, exportUseCase, tempFile, output, progress, onFinished, plan))
									ExportUseCase.ExportHandle(CutoutExportCancellation(cancelled, job, tempFile, output))
								} else {
									val exportUseCase = lazyExportUseCase.value
									val request = mediaEditActivity.request
									val progress = mediaEditActivity::setVideoExportProgress
									val photosDir = File(exportUseCase.context.filesDir, "photos")
									photosDir.mkdirs()
									val output = File(photosDir, "video_" + UUID.randomUUID() + ".mp4")
									val plan = ExportUseCase.buildPlan(request, state, width, height)
									val overlayEffects = ExportUseCase.overlayEffects(state)
									// The plain path writes straight into the final output with a
									// "video_" prefix.
									val job = exportUseCase.export(request, state, output, plan.effects + overlayEffects, progress, ImageExportResultHandler(onFinished, output, plan))
									ExportUseCase.ExportHandle(VideoExportCancellation(job, output))
								}
							// Storing the handle makes the guard above block further saves.
							mediaEditActivity.backCallback = handle
						}
					} else {
						mediaEditActivity.saveDialog.show()
						// The cutout step is only passed when cutout is available; otherwise null.
						val cutout = if (mediaEditActivity.isCutoutAvailable()) CutoutSuspendLambda(mediaEditActivity, null) else null
						mediaEditActivity.videoPlayback = mediaEditActivity.scope.launch(block = ExportSuspendLambda(mediaEditActivity, state, cutout, null))
					}
				}
			}
		}
	}
}
