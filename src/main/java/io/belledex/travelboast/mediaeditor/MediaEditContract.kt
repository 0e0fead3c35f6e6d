/*
 * Packs a MediaEditRequest into the extras that launch MediaEditActivity, and unpacks that
 * activity's result extras into a MediaEditResult. createIntent writes mostly flat extras, with
 * nested Bundles for the initial editor state and the media origin. parseResult reads the result
 * URI, crop rect, duration, state and origin back. The string keys in the two methods are the only
 * link to the activity, so a key renamed on one side is read as absent on the other.
 */
package io.belledex.travelboast.mediaeditor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Build
import android.os.Parcelable
import androidx.activity.result.contract.ActivityResultContract
import app.media2.SourceFingerprint
import app.media2.MediaOrigin
import app.mediaedit.MediaEditResult
import yl.CropRect

class MediaEditContract : ActivityResultContract<MediaEditRequest, MediaEditResult?>() {
	override fun createIntent(
		context: Context,
		input: MediaEditRequest,
	): Intent = Intent(context, MediaEditActivity::class.java).apply {
		putExtra("uri", input.uri)
		putExtra("isVideo", input.isVideo)
		(input.output as? MediaEditRequest.OutputFormat.AvatarSquare)?.let {
			putExtra("avatarMaxSize", it.maxSize)
			putExtra("avatarTrimCutout", it.trimCutoutToSubject)
		}
		putExtra("cutoutAvailable", input.cutoutAvailable)
		putExtra("cutoutDefaultOn", input.cutoutDefaultOn)
		putExtra("minDurationMs", input.minDurationMs)
		putExtra("maxDurationMs", input.maxDurationMs)
		// The initial editor state travels as a Bundle snapshot; parseResult
		// reads resultState back the same way.
		input.initialState?.let { snapshot ->
			val seed = Bundle()
			snapshot.saveTo(seed)
			putExtra("initialState", seed)
		}
		putExtra("reEdit", input.reEdit)
		input.origin?.let { origin ->
			val bundle = Bundle()
			bundle.putString("copy", origin.copyName)
			bundle.putString("gallery", origin.galleryUri)
			// Size and duration are stored only when a fingerprint exists, and the "size" key's
			// presence is what parseResult uses to rebuild it, so both keys must stay together.
			origin.fingerprint?.let {
				bundle.putLong("size", it.size)
				bundle.putLong("duration", it.durationMs)
			}
			bundle.putString("result", origin.resultName)
			bundle.putBoolean("packedAlpha", origin.packedAlpha)
			putExtra("origin", bundle)
		}
		putExtra("sourceNotice", input.sourceNotice)
		putExtra("packedAlpha", input.packedAlpha)
		input.pickProfile?.let {
			putExtra("pickMode", it.mode.name)
			putExtra("pickTrimCutout", it.trimCutoutToSubject)
		}
	}

	override fun parseResult(
		resultCode: Int,
		intent: Intent?,
	): MediaEditResult? {
		// A cancelled edit or a missing intent gives null, as does a missing resultUri below.
		if (resultCode != Activity.RESULT_OK || intent == null) return null
		@Suppress("DEPRECATION")
		val uri = if (Build.VERSION.SDK_INT >= 34) {
			intent.getParcelableExtra("resultUri", Uri::class.java)
		} else {
			intent.getParcelableExtra<Parcelable>("resultUri") as? Uri
		} ?: return null
		// The array must hold at least four values, which are passed in order as the CropRect
		// arguments.
		val cropRect = intent.getDoubleArrayExtra("resultCropRect")
			?.let { CropRect(it[0], it[1], it[2], it[3]) }
		val state = intent.getBundleExtra("resultState")?.let(MediaEditState::fromBundle)
		val origin = intent.getBundleExtra("resultOrigin")?.let {
			MediaOrigin(
				it.getString("copy"),
				it.getString("gallery"),
				if (it.containsKey("size")) SourceFingerprint(it.getLong("size"), it.getLong("duration")) else null,
				it.getString("result"),
				it.getBoolean("packedAlpha"),
			)
		}
		// A missing resultDuration reads as 0.0.
		return MediaEditResult(uri, cropRect, intent.getDoubleExtra("resultDuration", 0.0), state, origin)
	}
}
