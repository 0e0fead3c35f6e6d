/*
 * Edits one description, one emoji and an optional photo or video through a RecyclerView that
 * always has exactly one item. The data lives in adapter fields, not per position, and the last
 * created holder is kept in viewHolder; binding reads through it, so binding and preview loading
 * act on that holder. loadPhotoPreview draws the preview from a uri and a crop given as fractions
 * of the image size.
 */
package io.belledex.travelboast

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.handlers.EditTextWatcher
import app.handlers.TextSyncWatcher
import app.media2.VideoThumbnailUtils
import yl.CropRect
import io.belledex.travelboast.databinding.DescriptionListItemBinding
import java.io.File

class DescriptionListAdapter() : RecyclerView.Adapter<DescriptionListAdapter.DescriptionViewHolder>() {
    var descriptionStyler: ((TextView) -> Unit)? = null
    var emojiStyler: ((TextView) -> Unit)? = null

    /**
     * Null until onCreateViewHolder runs, and every binding access here is then skipped.
     */
    var viewHolder: DescriptionViewHolder? = null
    val binding: DescriptionListItemBinding? get() = viewHolder?.binding

    @JvmField var description: String? = null
    @JvmField var emoji: String? = null
    var photoUri: Uri? = null
    var cropRect: CropRect? = null
    /**
     * Only reset here, never read.
     */
    var scale: Double = 0.0

    var pointSettingActivity: PointSettingActivity? = null

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DescriptionViewHolder {
        val viewBinding2 = DescriptionListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DescriptionViewHolder(viewBinding2).also {
            viewHolder = it
            // Each watcher receives the adapter itself.
            it.binding.descriptionEdit.addTextChangedListener(TextSyncWatcher(this))
            it.binding.emojiEdit.addTextChangedListener(EditTextWatcher(this))
        }
    }

    inner class DescriptionViewHolder(val binding: DescriptionListItemBinding) : RecyclerView.ViewHolder(binding.root)

    public override fun onBindViewHolder(holder: DescriptionViewHolder, position: Int) {
        /**
         * Binds through the stored holder rather than the holder parameter.
         */
        binding?.also {
            it.descriptionEdit.setText(description)
            descriptionStyler?.invoke(it.descriptionEdit)

            it.emojiEdit.setText(emoji)
            emojiStyler?.invoke(it.emojiEdit)

            it.photoPreview.clipToOutline = true
            loadPhotoPreview(photoUri, cropRect)

            // The add-photo click is wired only when an activity is set, and it hands over this
            // adapter.
            pointSettingActivity?.also { activity ->
                it.addPhotoLayout.setOnClickListener {
                    activity.onAddPhotoClicked(this)
                }
            }

            // The photo, its crop and scale are dropped with the preview.
            it.deletePhoto.setOnClickListener {
                photoUri = null
                cropRect = null
                scale = 0.0
                // Clearing the preview also swaps the delete button back to the add button.
                loadPhotoPreview(null, null)
            }
        }
    }

    override fun getItemCount(): Int {
        return 1
    }

    /**
     * The arguments are not stored; callers pass the fields they want shown.
     */
    fun loadPhotoPreview(photoUri: Uri?, cropRect: CropRect?) {
        if (photoUri == null) {
            binding?.photoPreview?.setImageResource(android.R.color.transparent)
            binding?.videoIndicator?.visibility = View.GONE
        } else {
            val file = File(photoUri.path)
            // Video is detected by file name only, e.g. "video_12.mp4" gets a thumbnail and the
            // indicator, "video_12.mov" does not.
            if (file.name.startsWith("video_") && file.name.endsWith(".mp4")) {
                val bitmap = VideoThumbnailUtils.loadVideoThumbnail(file.path)
                binding?.photoPreview?.setImageBitmap(bitmap)
                binding?.videoIndicator?.visibility = View.VISIBLE
            } else {
                // Cleared first so a missing file or failed crop leaves a blank preview rather
                // than the previous image.
                binding?.photoPreview?.setImageResource(android.R.color.transparent)
                if (cropRect == null) {
                    binding?.photoPreview?.setImageURI(photoUri)
                } else {
                    try {
                        // A missing file leaves the preview blank without error.
                        if (file.exists()) {
                            val myBitmap = BitmapFactory.decodeFile(file.path)
                            // Crop fractions scale by the decoded size: a 1000×800 image with left
                            // 0.1, top 0.25, right 0.6, bottom 0.75 gives x 100, y 200, width 500,
                            // height 400.
                            val bitmap = Bitmap.createBitmap(
                                myBitmap,
                                (cropRect.left * myBitmap.width).toInt(),
                                (cropRect.top * myBitmap.height).toInt(),
                                ((cropRect.right - cropRect.left) * myBitmap.width).toInt(),
                                ((cropRect.bottom - cropRect.top) * myBitmap.height).toInt(),
                            )
                            // createBitmap can return the source itself when the region covers it
                            // unchanged, so it is recycled only when a new bitmap was made.
                            if (bitmap != myBitmap) {
                                myBitmap.recycle()
                            }

                            binding?.photoPreview?.setImageBitmap(bitmap)
                        }
                    } catch (e: Exception) {
                        // A photo that cannot be decoded or cropped leaves the preview empty
                    }
                }
                binding?.videoIndicator?.visibility = View.GONE
            }
        }

        // Exactly one of the add and delete buttons is visible, chosen by whether a uri was
        // passed.
        binding?.addPhoto?.visibility = if (photoUri == null) View.VISIBLE else View.GONE
        binding?.deletePhoto?.visibility = if (photoUri == null) View.GONE else View.VISIBLE
    }
}
