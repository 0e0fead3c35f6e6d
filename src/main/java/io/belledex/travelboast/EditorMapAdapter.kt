package io.belledex.travelboast

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The editor map picker's grid (EditorMapFragment): a cell per map style with its image from the
 * assets and its label, the selected one highlighted. A tap calls onItemClick with the item and
 * its position.
 */
class EditorMapAdapter : RecyclerView.Adapter<EditorMapAdapter.CellHolder>() {

    /** A style's cell: its image in the assets, its label, its key (EDITOR_MAP_STYLE; "" for the default). */
    class EditorMapItem(val imagePath: String, val label: String, val styleKey: String, val premium: Boolean)

    class CellHolder(val root: ViewGroup) : RecyclerView.ViewHolder(root) {
        val image: ImageView = root.findViewById<ImageView>(R.id.editorMapCellImage)!!
        val label: TextView = root.findViewById<TextView>(R.id.editorMapCellLabel)!!
    }

    lateinit var context: Context

    var items: List<Any> = emptyList()
        private set

    var onItemClick: ((EditorMapItem, Int) -> Unit)? = null

    private var selectedIndex = -1

    fun setItems(items: List<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun selectIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CellHolder(LayoutInflater.from(context).inflate(R.layout.editor_map_cell, parent, false) as ViewGroup)

    override fun onBindViewHolder(holder: CellHolder, position: Int) {
        val item = items[position] as EditorMapItem
        holder.image.setImageBitmap(context.assets.open(item.imagePath).use { BitmapFactory.decodeStream(it) })
        holder.label.text = item.label
        holder.root.isSelected = position == selectedIndex
        holder.root.setOnClickListener { onItemClick?.invoke(item, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = items.size
}
