package io.belledex.travelboast

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid of cells, the selected one highlighted: the model variations (a tap calls
 * variationListener with the item and its position) and ChangeMapActivity's map styles (each with
 * its icon from the assets, under section headers; a tap calls onMapSelected).
 */
class MapAdapter : RecyclerView.Adapter<MapAdapter.ViewHolder>() {

    /** A cell: its flags as ChangeMapActivity gives them (not read here), its icon in the assets ("" for none), label and key. */
    class MapItem(val flags: Int, val icon: String, val label: String, val key: String) {
        /** A model variation, shown by its name. */
        constructor(name: String) : this(0, "", name, name)
    }

    /** A title over the cells that follow it; a tap on it does nothing. */
    class SectionHeaderItem(val title: String)

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    lateinit var context: Context

    var variationListener: ((Any?, Any?) -> Any?)? = null

    var onMapSelected: ((Int, MapItem) -> Unit)? = null

    var items: List<Any> = emptyList()
        private set

    private var selectedIndex: Int? = null

    fun setItems(items: List<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun selectItem(index: Int?) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    fun refreshItem(index: Int) = notifyItemChanged(index)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val padding = context.resources.getDimensionPixelSize(R.dimen.distance_normal_100)
        val textView = TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
        }
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        if (item is SectionHeaderItem) {
            holder.textView.text = item.title
            holder.textView.background = null
            holder.textView.setCompoundDrawables(null, null, null, null)
            holder.textView.setOnClickListener(null)
            return
        }
        item as MapItem
        holder.textView.text = item.label
        val icon = if (item.icon.isEmpty()) null
            else BitmapDrawable(context.resources, context.assets.open(item.icon).use(BitmapFactory::decodeStream))
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
        holder.textView.setBackgroundResource(
            if (position == selectedIndex) R.drawable.rounded_button_white_primary
            else R.drawable.rounded_button_background_white
        )
        holder.textView.setOnClickListener {
            variationListener?.invoke(item, position)
            onMapSelected?.invoke(position, item)
        }
    }

    override fun getItemCount(): Int = items.size
}
