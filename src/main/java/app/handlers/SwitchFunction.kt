/*
 * Function object whose behaviour depends on kind. Kind 0 applies the photo frame picked in an
 * options dialog to the preview, kind 1 formats a map entry as key=value, and any other kind calls
 * the target.
 */
package app.handlers

import engine.DecorationMode
import io.belledex.travelboast.InPlaceOptionsDialogFragment
import io.belledex.travelboast.VideoPreviewActivity
import io.belledex.travelboast.VideoPreviewActivity.PhotoFrame
import utils.setDrawableByName

class SwitchFunction(val target: Any, val kind: Int) : (Any?) -> Any? {
	override fun invoke(it: Any?): Any? = when (kind) {
		0 -> {
			val activity = target as VideoPreviewActivity
			val d = it as InPlaceOptionsDialogFragment
			val index = d.selectedIndex
			if (index != null) {
				// options are listed in reverse order of the frames
				val frames = PhotoFrame.values()
				// Options are listed in reverse frame order. With 3 frames, index 0 picks the last
				// frame and index 2 the first, and an out-of-range index falls back to
				// UNDECORATED.
				val fso = if (index >= 0 && index < frames.size) {
					frames[frames.size - 1 - index]
				} else {
					PhotoFrame.UNDECORATED
				}
				VideoPreviewActivity.Parameters.photoFrame = fso
				activity.preferencesStorage.preferences.edit()
					.putInt("VIDEO_PARAMETER_PHOTO_FRAME", fso.ordinal).apply()
				val binding = activity.binding
				if (binding != null) {
					binding.photoFrameButton.setDrawableByName(fso.iconName())
				}
				// Only FULLSCREEN gets its own decoration mode; every other frame renders as
				// undecorated.
				val fullScreenOption = when (VideoPreviewActivity.Parameters.photoFrame) {
					PhotoFrame.UNDECORATED -> {
						DecorationMode.undecorated
					}
					PhotoFrame.FULLSCREEN -> {
						DecorationMode.fullscreen
					}
					else -> DecorationMode.undecorated
				}
				activity.previewView()?.scene?.let { scene ->
					activity.previewView()?.i(RenderTask(0, scene, fullScreenOption))
				}
			}
			Unit
		}
		1 -> {
			val map = target as AbstractMap<*, *>
			val e = it as Map.Entry<*, *>
			val key: Any? = e.key
			// A key or value that is the map itself prints as (this Map), which avoids recursing
			// into the map's own toString.
			val keyStr = if (key === map) "(this Map)" else key.toString()
			val value = e.value
			val valueStr = if (value === map) "(this Map)" else value.toString()
			"$keyStr=$valueStr"
		}
		else -> {
			@Suppress("UNCHECKED_CAST")
			val f = target as () -> Any?
			f()
		}
	}
}
