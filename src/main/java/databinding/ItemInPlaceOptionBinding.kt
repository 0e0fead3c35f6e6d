package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import io.belledex.travelboast.R

/**
 * The views of R.layout.item_in_place_option; the root is optionLayout.
 */
class ItemInPlaceOptionBinding(
    val root: LinearLayout,
    val optionLayout: LinearLayout,
    val text1: TextView,
    val text2: TextView
) {
    companion object {
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToParent: Boolean
        ): ItemInPlaceOptionBinding {
            val root = inflater.inflate(R.layout.item_in_place_option, parent, attachToParent) as LinearLayout
            return ItemInPlaceOptionBinding(
                root,
                root,
                root.findViewById<TextView>(R.id.text1)!!,
                root.findViewById<TextView>(R.id.text2)!!
            )
        }
    }
}
