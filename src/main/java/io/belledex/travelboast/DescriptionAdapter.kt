/*
 * A single-row RecyclerView adapter edits a place's description, a short title and an attached
 * photo or video preview. The caller sets the public fields before the row binds.
 * onCreateViewHolder stores the new holder and attaches the text watchers, which lets loadPhoto
 * reach the row's views later through the binding property. onBindViewHolder copies description
 * and title into the edit fields, reports each field to its listener, loads the preview and wires
 * the add and delete clicks. Until a holder exists, loadPhoto changes nothing because every view
 * access goes through a null binding.
 */
package io.belledex.travelboast

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ActionLambda
import app.callbacks.EditTextFocusLambda
import callbacks.PointSettingClickListener
import app.callbacks.PrimaryQueryTextWatcher
import app.callbacks.SecondaryQueryTextWatcher
import databinding.DescriptionListItemBinding
import app.faq.ActionClickListener2
import app.media2.VideoThumbnailUtils
import model.CropRect
import java.io.File

class DescriptionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	inner class DescriptionViewHolder(val binding: DescriptionListItemBinding) : RecyclerView.ViewHolder(binding.root)

	private var currentHolder: DescriptionViewHolder? = null

	/**
	 * Resolves to the binding of the last holder built by onCreateViewHolder, so it stays null
	 * until the row is first created.
	 */
	private val binding: DescriptionListItemBinding?
		get() = currentHolder?.binding

	/**
	 * The list always holds exactly one row.
	 */
	override fun getItemCount(): Int = 1

	var activity: PointSettingActivity? = null
	var titleChangedListener: EditTextFocusLambda? = null
	var descriptionChangedListener: ActionLambda? = null
	var description: String? = null
	var title: String? = null
	var photoUri: Uri? = null
	var cropRect: CropRect? = null
	var photoScale: Double = 0.0

	/**
	 * A file named like "video_7.mp4" gets a video thumbnail and the video badge. Any other file
	 * is shown whole, or cropped when cropRect is given. The crop values are fractions of the
	 * decoded size: for a 1000x800 bitmap with x=0.1, y=0.25, width=0.5 and height=0.5, the crop
	 * starts at (100, 200) and is 500x400.
	 */
	fun loadPhoto(uri: Uri?, cropRect: CropRect?) {
		// The labelled run lets the video branch leave early and still reach the add and delete
		// visibility update below.
		run holding@{
			if (uri == null) {
				binding?.photoPreview?.setImageResource(android.R.color.transparent)
				binding?.videoIndicator?.visibility = View.GONE
			} else {
				// Throws if the Uri carries no path.
				val file = File(uri.path!!)
				if (file.name.startsWith("video_") && file.name.endsWith(".mp4")) {
					val source = file.path
					val bitmap = VideoThumbnailUtils.loadVideoThumbnail(source!!)
					binding?.photoPreview?.setImageBitmap(bitmap)
					binding?.videoIndicator?.visibility = View.VISIBLE
					return@holding
				}

				// Cleared first so an earlier image does not stay visible if decoding or cropping
				// fails, or if the file is missing.
				binding?.photoPreview?.setImageResource(android.R.color.transparent)

				if (cropRect == null) {
					binding?.photoPreview?.setImageURI(uri)
				} else {
					try {
						if (file.exists()) {
							val source = file.path
							var bitmap = BitmapFactory.decodeFile(source)
							val bitmapCrop = Bitmap.createBitmap(
								bitmap,
								(bitmap.width * cropRect.x).toInt(),
								(bitmap.height * cropRect.y).toInt(),
								(bitmap.width * cropRect.width).toInt(),
								(bitmap.height * cropRect.height).toInt()
							)
							// createBitmap can return the source itself when the crop covers the
							// whole bitmap, so the source is recycled only when a new bitmap was
							// made.
							if (bitmap != bitmapCrop) {
								bitmap.recycle()
								bitmap = bitmapCrop
							}
							binding?.photoPreview?.setImageBitmap(bitmap)
						}
					} catch (e: Exception) {
					}
				}

				binding?.videoIndicator?.visibility = View.GONE
			}
		}

		// The add and delete controls are mutually exclusive: add shows only while no photo is
		// set.
		binding?.addPhoto?.visibility = if (uri == null) View.VISIBLE else View.GONE
		binding?.deletePhoto?.visibility = if (uri == null) View.GONE else View.VISIBLE
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val binding = DescriptionListItemBinding.inflate(
			LayoutInflater.from(parent.context),
			parent,
			false
		)
		val holder = DescriptionViewHolder(binding)
		currentHolder = holder
		// The watchers are attached once at creation rather than on each bind, so rebinding does
		// not stack duplicate watchers.
		holder.binding.descriptionEdit.addTextChangedListener(PrimaryQueryTextWatcher(this))
		holder.binding.emojiEdit.addTextChangedListener(SecondaryQueryTextWatcher(this))
		return holder
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val thisHolder = holder as DescriptionViewHolder
		// The views are read through the stored holder's binding, not through thisHolder.
		binding?.let { binding ->
			val mini = binding.emojiEdit
			val description = binding.descriptionEdit
			// The watchers are already attached, so this setText also fires them.
			description.setText(this@DescriptionAdapter.description)
			descriptionChangedListener?.invoke(description)
			mini.setText(this@DescriptionAdapter.title)
			titleChangedListener?.invoke(mini)
			binding.photoPreview.clipToOutline = true
			loadPhoto(photoUri, cropRect)

			activity?.let { activity ->
				binding.addPhotoLayout.setOnClickListener(PointSettingClickListener(this, activity))
			}

			binding.deletePhoto.setOnClickListener(ActionClickListener2(this, 1))
		}
	}

}
