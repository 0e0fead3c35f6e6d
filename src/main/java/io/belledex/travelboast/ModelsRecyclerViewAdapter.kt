package io.belledex.travelboast

import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The grid of a models or effects page: the filter row, the models (one cell each, its shown
 * variation's button image), the premium section title before the locked models, and the end.
 * A tap on a model goes to the activity.
 */
class ModelsRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    open class ListItem
    /** The page title and the filter row. */
    class Header : ListItem()
    /** Title of the premium section, before the models that need a purchase. */
    class Divider : ListItem()
    /** Shown instead of the models on a page that the point does not use. */
    class Placeholder : ListItem()
    class EndMarker : ListItem()

    /**
     * A model with its variations: images and names side by side, selectedIndex the shown one.
     * A premium model is locked while there is no purchase.
     */
    class Model(
        val images: List<String>,
        val names: List<String>,
        var selectedIndex: Int,
        val badge: Badge?,
        val ribbon: Ribbon?,
        val premium: Boolean,
        val group: Int,
        val tags: List<String>,
    ) : ListItem() {
        val locked: Boolean get() = premium && !SubscriptionManager.hasCachedPurchases()

        /** The model's type: the name of its first variation. */
        val modelType: String get() = names[0]
    }

    enum class Badge { NEW }

    enum class Ribbon { DEFAULT }

    /** The filters of the models pages; a tag filter keeps the models with its id among their tags. */
    enum class Filter(val id: String) { ALL(""), NEW(""), RECENTS(""), CARS("car") }

    interface FilterHolder {
        var filter: Filter?
        fun onChanged()
    }

    var activity: PointSettingActivity? = null
    var items: List<ListItem> = emptyList()
    var premiumSectionRes = 0
    var filterHolder: FilterHolder? = null
    private var titleRes = 0
    private var descriptionRes = 0

    fun submitItems(items: List<ListItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setTitleRes(res: Int) {
        titleRes = res
        notifyDataSetChanged()
    }

    fun setDescriptionRes(res: Int) {
        descriptionRes = res
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is Model -> 0
        is Header -> 1
        else -> 2
    }

    class ModelHolder(val frame: FrameLayout, val image: ImageView, val badge: TextView) :
        RecyclerView.ViewHolder(frame)

    class RowHolder(val row: LinearLayout) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        if (viewType == 0) {
            val size = context.resources.getDimensionPixelSize(R.dimen.model_button_size)
            val frame = FrameLayout(context)
            frame.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            frame.addView(image, FrameLayout.LayoutParams(-1, -1))
            val badge = TextView(context)
            badge.setText(R.string.badge_new)
            frame.addView(badge, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
            return ModelHolder(frame, image, badge)
        }
        val row = LinearLayout(context)
        row.orientation = LinearLayout.VERTICAL
        row.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return RowHolder(row)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is ModelHolder) {
            item as Model
            val context = holder.frame.context
            // The model picked on this page is framed and shows the picked variation.
            val entry = activity?.entryOf(this)
            val picked = entry != null && entry.itemIndex == position
            val image = item.images.getOrNull(if (picked) entry!!.modelIndex else item.selectedIndex)
            holder.image.setImageBitmap(image?.let { context.assets.open(it).use(BitmapFactory::decodeStream) })
            // A locked model is shown faded; a tap on it opens the premium screen.
            holder.frame.alpha = if (item.locked) 0.4f else 1f
            holder.frame.setBackgroundResource(
                if (picked) R.drawable.rounded_button_white_primary
                else R.drawable.rounded_button_background_white
            )
            holder.badge.visibility = if (item.badge == Badge.NEW) View.VISIBLE else View.GONE
            holder.frame.setOnClickListener { activity?.onModelClicked(this, item, holder.bindingAdapterPosition) }
            return
        }
        val row = (holder as RowHolder).row
        row.removeAllViews()
        val context = row.context
        when (item) {
            is Header -> {
                if (titleRes != 0) row.addView(TextView(context).apply { setText(titleRes) })
                if (descriptionRes != 0) row.addView(TextView(context).apply { setText(descriptionRes) })
                val holderOfFilter = filterHolder ?: return
                val chips = LinearLayout(context)
                for (filter in Filter.values()) {
                    chips.addView(TextView(context).apply {
                        text = filter.name
                        tag = filter
                        val selected = (holderOfFilter.filter ?: Filter.ALL) == filter
                        setBackgroundResource(
                            if (selected) R.drawable.rounded_button_white_primary
                            else R.drawable.rounded_button_background_white
                        )
                        setOnClickListener {
                            holderOfFilter.filter = filter
                            holderOfFilter.onChanged()
                        }
                    })
                }
                row.addView(chips)
            }
            is Divider -> if (premiumSectionRes != 0) row.addView(TextView(context).apply { setText(premiumSectionRes) })
            is Placeholder -> row.addView(TextView(context).apply { setText(R.string.point_settings_unused_page) })
            else -> {}
        }
    }
}
