package io.belledex.travelboast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import io.belledex.travelboast.R

/**
 * The views of description_list_item: the description and emoji fields and the point's photo.
 */
class DescriptionListItemBinding(
    @JvmField val root: View,
    @JvmField val descriptionEdit: EditText,
    @JvmField val emojiEdit: EditText,
    @JvmField val photoPreview: ImageView,
    @JvmField val videoIndicator: View,
    @JvmField val addPhoto: View,
    @JvmField val deletePhoto: View,
    @JvmField val addPhotoLayout: View,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): DescriptionListItemBinding {
            val root = inflater.inflate(R.layout.description_list_item, parent, attach)
            return DescriptionListItemBinding(
                root, root.findViewById<EditText>(R.id.descriptionEdit)!!, root.findViewById<EditText>(R.id.emojiEdit)!!,
                root.findViewById<ImageView>(R.id.photoPreview)!!, root.findViewById<View>(R.id.videoIndicator)!!,
                root.findViewById<View>(R.id.addPhoto)!!, root.findViewById<View>(R.id.deletePhoto)!!,
                root.findViewById<View>(R.id.addPhotoLayout)!!,
            )
        }
    }
}
