/*
 * Shows one settings page as a RecyclerView whose content depends on its "index" argument: 0 and 1
 * are filterable model grids, 2 is an unfiltered grid built from RoadType.road names, and any
 * other index is a description list. buildItems turns SpawnDefinition names into Model rows,
 * passed through filterRecents and matchesFilter and framed by section, promo and footer rows.
 * updateSections then selects the entry matching the page type's stored name. The model filter
 * lives in filterListener, is persisted under UNIT_FILTER_KEY and is reloaded before the first
 * build. When "end_point" is true, item pages show only an EmptyItem.
 */
package point.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assets.ListenerAdapter
import databinding.FragmentRecyclerPageBinding
import app.handlers.AvatarPickerCallback
import io.belledex.travelboast.BillingHelper
import io.belledex.travelboast.DescriptionListAdapter
import io.belledex.travelboast.ModelsRecyclerViewAdapter
import io.belledex.travelboast.ModelsRecyclerViewAdapter.Badge
import io.belledex.travelboast.ModelsRecyclerViewAdapter.BadgeKind
import io.belledex.travelboast.ModelsRecyclerViewAdapter.BillingPromoItem
import io.belledex.travelboast.ModelsRecyclerViewAdapter.EmptyItem
import io.belledex.travelboast.ModelsRecyclerViewAdapter.FilterHost
import io.belledex.travelboast.ModelsRecyclerViewAdapter.FilterType
import io.belledex.travelboast.ModelsRecyclerViewAdapter.FooterItem
import io.belledex.travelboast.ModelsRecyclerViewAdapter.Item
import io.belledex.travelboast.ModelsRecyclerViewAdapter.Model
import io.belledex.travelboast.ModelsRecyclerViewAdapter.SectionItem
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.R
import level.RoadType
import app.level.SpawnDefinition
import wj.f_2
import java.util.Locale

@Suppress("DEPRECATION")
class PointSettingFragment : Fragment() {

    /**
     * Assigned by SearchFieldInitializer when the description page's search field is set up.
     * ClickDispatcher kind 0 reads it, so a click before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var suggestionAdapter: f_2
    /**
     * Read lazily on first use, and throws IllegalStateException if w is null. PointPagerAdapter
     * sets the bundle right after constructing each page.
     */
    private val pageType by lazy { (w
            ?: throw IllegalStateException("Fragment ${this} does not have any arguments."))
        .getInt("index")
    }
    /**
     * Reads the same "end_point" key that ActionRunner kind 0 returns. When it is true,
     * updateSections replaces each item list with a single EmptyItem.
     */
    private val premiumOnly by lazy { (w
            ?: throw IllegalStateException("Fragment ${this} does not have any arguments."))
        .getBoolean("end_point")
    }
    private lateinit var recyclerView: RecyclerView
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var linearLayoutManager: LinearLayoutManager

    // Adapter for items
    private val itemsAdapter = ModelsRecyclerViewAdapter()
    /**
     * Both stores are assigned in onCreateView. filterRecents and onFilterChanged use them, so
     * reaching either before the view is created throws.
     */
    private lateinit var recentModelsStore: ListenerAdapter
    private lateinit var preferencesStorage: PreferencesStorage

    // Adapter for descriptions
    private val descriptionAdapter = DescriptionListAdapter().apply {
        description = ""
        emoji = ""
    }

    lateinit var binding: FragmentRecyclerPageBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The inflated root must be a RecyclerView, or the cast fails. The binding uses that one
        // view as both root and list.
        val view = inflater.inflate(R.layout.fragment_recycler_page, container, false)
            ?: throw NullPointerException("rootView")
        val rootView = view as RecyclerView
        binding = FragmentRecyclerPageBinding(rootView, rootView)
        preferencesStorage = PreferencesStorage(i0())
        recentModelsStore = ListenerAdapter(preferencesStorage)

        // Setup for items page
        val spanCount = 4
        // With 4 spans, a Model cell takes 1, so four models share a row. Section, promo, footer
        // and empty rows take all 4 and stand alone.
        gridLayoutManager = GridLayoutManager(spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    itemsAdapter.items.let {
                        // Reads the adapter's current items at layout time, so span sizes follow
                        // whichever list was last submitted.
                        if (it[position] is Model) return 1
                    }
                    return spanCount
                }
            }
        }
        linearLayoutManager = LinearLayoutManager(LinearLayoutManager.VERTICAL)

        // Find activity
        val activity: PointSettingActivity = h0() as PointSettingActivity
        itemsAdapter.activity = activity
        descriptionAdapter.pointSettingActivity = activity

        // Setup page based on type
        recyclerView = binding.recyclerView
        when (pageType) {
            0, 1 -> {
                // The saved filter is loaded before the first updateSections, so the initial list
                // already respects it.
                loadFilterPreference()
                recyclerView.layoutManager = gridLayoutManager
                itemsAdapter.premiumSectionTitle = R.string.premium_transport_section
                updateSections()

                // Only pages 0 and 1 get the filter host. Page 2 leaves the filter null, which
                // matchesFilter treats as ALL.
                itemsAdapter.filterHost = filterListener
                recyclerView.adapter = itemsAdapter
            }
            2 -> {
                recyclerView.layoutManager = gridLayoutManager
                itemsAdapter.premiumSectionTitle = R.string.premium_effects_section
                updateSections()
                recyclerView.adapter = itemsAdapter
            }
            else -> {
                // Any other index shows the description list. Its emoji styler wires up the search
                // field through SearchFieldInitializer.
                recyclerView.layoutManager = linearLayoutManager
                descriptionAdapter.descriptionStyler = AvatarPickerCallback(activity, 1)
                descriptionAdapter.emojiStyler = SearchFieldInitializer(this, activity)
                recyclerView.adapter = descriptionAdapter
            }
        }

        return binding.root
    }

    /**
     * Only RoadType.unit lists pass each model through matchesFilter. Every other road type keeps
     * all built models.
     */
    fun refreshItems(x: RoadType) {
        when (x) {
            RoadType.unit -> itemsAdapter.submitItems(buildItems(x, true))
            else -> itemsAdapter.submitItems(buildItems(x, false))
        }
    }

    /**
     * filter starts null. On each change, ALL is stored as null, which removes the key so the next
     * load reads null again; any other value is stored by its enum name. Lists are rebuilt only on
     * the two model page types.
     */
    private val filterListener = object : FilterHost {
        override var filter: FilterType? = null

        override fun onFilterChanged() {
            val source = filter
            val appliedFilter = if (source == FilterType.ALL) null else source
            preferencesStorage.prefs.edit().putString(UNIT_FILTER_KEY, appliedFilter?.name).apply()
            val type = pageType
            if (type == PointSettingActivity.PageType.MODELS_0.code() || type == PointSettingActivity.PageType.MODELS_1.code()) {
                updateSections()
            }
        }
    }

    /**
     * Null, ALL and RECENTS accept every model, because RECENTS narrowing already happened in
     * filterRecents. NEW accepts models with Badge.NEW. Any filter also accepts models whose tags
     * contain its id.
     */
    fun matchesFilter(o: Model): Boolean {
        val selectedFilter = filterListener.filter ?: FilterType.ALL
        return selectedFilter == FilterType.ALL
                || (selectedFilter == FilterType.NEW && o.badge == Badge.NEW)
                || selectedFilter == FilterType.RECENTS
                || o.tags.contains(selectedFilter.id)
    }

    /**
     * Example: if ss is [a, b, c] and the recent models are [c, x, a], the result is [c, a]. It
     * keeps the recents' order and drops names that are not in ss.
     */
    fun filterRecents(x: RoadType, ss: Array<String>): Array<String> {
        return if (x == RoadType.unit && (filterListener.filter ?: FilterType.ALL) == FilterType.RECENTS) {
            val names = HashSet<String>(ss.size).also { ss.forEach(it::add) }
            (recentModelsStore.storage as PreferencesStorage).recentModels().filter(names::contains).toTypedArray()
        } else {
            ss
        }
    }

    fun updateSections() {
        // Codes matching no PageType fall back to MODELS_0.
        val pageType: PointSettingActivity.PageType = when (this.pageType) {
            PointSettingActivity.PageType.MODELS_0.code() -> PointSettingActivity.PageType.MODELS_0
            PointSettingActivity.PageType.MODELS_1.code() -> PointSettingActivity.PageType.MODELS_1
            PointSettingActivity.PageType.EFFECTS.code() -> PointSettingActivity.PageType.EFFECTS
            PointSettingActivity.PageType.DESCRIPTION.code() -> PointSettingActivity.PageType.DESCRIPTION
            else -> PointSettingActivity.PageType.MODELS_0
        }
        when (premiumOnly) {
            false -> {
                // Load the items for the page
                when (pageType) {
                    // DESCRIPTION submits nothing, so the search below runs over whatever items
                    // the adapter already holds.
                    PointSettingActivity.PageType.DESCRIPTION -> { }
                    PointSettingActivity.PageType.MODELS_0 -> refreshItems(RoadType.unit)
                    PointSettingActivity.PageType.MODELS_1 -> refreshItems(RoadType.unit)
                    PointSettingActivity.PageType.EFFECTS -> refreshItems(RoadType.road)
                }

                // Get the name selected on the page and select it in the adapter
                val fullName = pageType.typeName()
                // Finds the first Model whose names contain the stored type name. Example: a match
                // at index 3 with names [p, q] and stored name q gives position 3 and variant 1.
                val candidate = itemsAdapter.items.withIndex()
                    .filter { it.value is Model }
                    .firstOrNull { (it.value as Model).names.contains(fullName) }
                if (candidate != null) {
                    val model = candidate.value as Model
                    pageType.setTypeName(fullName)
                    pageType.setPosition(candidate.index)
                    pageType.setVariant(model.names.indexOf(fullName))
                } else {
                    // With no match, the position is cleared but the variant keeps its previous
                    // value.
                    pageType.setPosition(null)
                }

                // Update the adapter's selection on item pages
                when (pageType) {
                    PointSettingActivity.PageType.MODELS_0, PointSettingActivity.PageType.MODELS_1, PointSettingActivity.PageType.EFFECTS -> {
                        // The selection is pushed to the adapter only on item pages.
                        itemsAdapter.selectPosition(pageType.position())
                        itemsAdapter.selectVariant(pageType.variant())
                    }
                    else -> { }
                }
            }
            true -> {
                when (pageType) {
                    PointSettingActivity.PageType.DESCRIPTION -> { }
                    // In this mode each item page shows a lone EmptyItem, and the selection is
                    // left untouched.
                    PointSettingActivity.PageType.MODELS_0 -> itemsAdapter.submitItems(listOf(EmptyItem()))
                    PointSettingActivity.PageType.MODELS_1 -> itemsAdapter.submitItems(listOf(EmptyItem()))
                    PointSettingActivity.PageType.EFFECTS -> itemsAdapter.submitItems(listOf(EmptyItem()))
                }
            }
        }
    }

    fun buildItems(x: RoadType, z: Boolean): List<Item> {
        val items = mutableListOf<Item>()
        if (x == RoadType.unit) {
            // A SectionItem heads unit lists only.
            items.add(SectionItem())
        }
        // With cached purchases there is a single pass over listNames(x, 0, 100), and every model
        // is flagged true. Otherwise two passes run.
        if (BillingHelper.hasCachedPurchases()) {
            val ss = filterRecents(x, SpawnDefinition.listNames(x, 0, 100)!!)
            ss.map { buildModel(it, true) }.forEach {
                if (!z || matchesFilter(it)) {
                    items.add(it)
                }
            }
        } else {
            // Pass 0 uses listNames(x, 0, 0) with models flagged false and is followed by a
            // BillingPromoItem. Pass 1 uses listNames(x, 1, 100) with models flagged true.
            for (i in 0..1) {
                val end = if (i == 0) 0 else 100
                val ss = filterRecents(x, SpawnDefinition.listNames(x, i, end)!!)
                ss.map { buildModel(it, i > 0) }.forEach {
                    if (!z || matchesFilter(it)) {
                        items.add(it)
                    }
                }

                if (i == 0) {
                    if (!BillingHelper.hasCachedPurchases()) {
                        items.add(BillingPromoItem())
                    }
                }
            }
        }
        // If pass 1 adds no model after filtering, the list ends in the promo, which is dropped.
        // Example: [Section, m1, Promo] becomes [Section, m1], and the footer comes next.
        if (items.lastIndex >= 0) {
            items[items.lastIndex].let {
                if (it is BillingPromoItem) items.removeAt(items.lastIndex)
            }
        }
        // FooterItem is always last, and toList hands back a new list rather than the mutable
        // builder.
        items.add(FooterItem())
        return items.toList()
    }

    /**
     * A missing key gives null, and a saved name that no longer matches a FilterType makes valueOf
     * throw, which also yields null. matchesFilter reads both as ALL.
     */
    fun loadFilterPreference() {
        filterListener.filter = null
        filterListener.filter = preferencesStorage.prefs.getString(UNIT_FILTER_KEY, null)
            ?.let { savedValue ->
                try {
                    FilterType.valueOf(savedValue)
                } catch (e: IllegalArgumentException) {
                    null
                }
            }
    }

    companion object {
        private const val UNIT_FILTER_KEY = "UNIT_FILTERS"

        /**
         * getByName(s)!! throws NullPointerException for an unknown name. Each variation from 1 to
         * variationCount gets one button path and one recent name, so a count of 0 gives empty
         * lists. Badge and BadgeKind are set only for new definitions, missing tags become an
         * empty list, and z is passed through unchanged.
         */
        fun buildModel(s: String, z: Boolean): Model {
            val page = SpawnDefinition.getByName(s)!!
            val path = SpawnDefinition.getTypeName(s)
            val buttons = (1..page.variationCount).map {
                "unit_buttons/b_$path${String.format(Locale.US, "", it)}.png"
            }
            val recents = (1..page.variationCount).map { "$path${String.format(Locale.US, "", it)}" }
            val badge = if (page.isNew) Badge.NEW else null
            val badgeKind: BadgeKind? = if (page.isNew) {
                BadgeKind
            } else {
                null
            }
            return Model(
                buttons.toList(),
                recents.toList(),
                minOf(0, page.variationCount - 1),
                badge,
                badgeKind,
                z,
                page.group,
                page.tags?.toList() ?: emptyList(),
            )
        }
    }
}
