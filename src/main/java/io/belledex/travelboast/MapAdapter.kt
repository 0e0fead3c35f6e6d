package io.belledex.travelboast

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The cells of the model variation grid: one per item, the selected one highlighted. A tap calls
 * variationListener with the item and its position.
 */
class MapAdapter : RecyclerView.Adapter<MapAdapter.ViewHolder>() {

    class MapItem(val name: String)

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    lateinit var context: Context

    var variationListener: ((Any?, Any?) -> Any?)? = null

    private var items: List<MapItem> = emptyList()

    private var selectedIndex: Int? = null

    fun setItems(items: List<MapItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun selectItem(index: Int?) {
        selectedIndex = index
        notifyDataSetChanged()
    }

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
        holder.textView.text = item.name
        holder.textView.setBackgroundResource(
            if (position == selectedIndex) R.drawable.rounded_button_white_primary
            else R.drawable.rounded_button_background_white
        )
        holder.textView.setOnClickListener { variationListener?.invoke(item, position) }
    }

    override fun getItemCount(): Int = items.size
}
