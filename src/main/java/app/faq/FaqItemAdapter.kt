package app.faq

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.belledex.travelboast.R

/**
 * The rows of the question list: section headers and the questions under them. A tap on a row
 * calls onItemClick with its item.
 */
class FaqItemAdapter(val items: List<QuestionItem>) : RecyclerView.Adapter<FaqItemAdapter.ItemViewHolder>() {

    var onItemClick: ((QuestionItem) -> Any?)? = null

    class ItemViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView) {
        lateinit var item: QuestionItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.faq_list_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.item = item
        holder.textView.text = item.text
        holder.textView.setTypeface(null, if (item.header) Typeface.BOLD else Typeface.NORMAL)
        holder.textView.setOnClickListener(ItemClickListener(this, holder, 0))
    }

    override fun getItemCount() = items.size
}
