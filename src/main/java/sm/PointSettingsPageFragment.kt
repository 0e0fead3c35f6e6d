/*
 * Builds one page of the point settings screen, choosing its content from the "index" argument:
 * pages 0 and 1 show a filterable model grid, page 2 a grid with the effects section heading, and
 * any other index a linear description list. updateSelection maps the index to a PointEntry,
 * rebuilds the grid through refreshItems, buildItems and buildModel, then records where the
 * entry's stored model name now sits. The filter lives in filterHolder: loadFilter restores it
 * from preferences before the first build, and each change is saved back. onCreateView must run
 * first, because it sets up the storage, layout managers and activity links that these methods
 * rely on.
 */
package sm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.FragmentRecyclerPageBinding
import io.belledex.travelboast.DescriptionListAdapter
import io.belledex.travelboast.ModelsRecyclerViewAdapter
import io.belledex.travelboast.ModelsRecyclerViewAdapter.Badge
import io.belledex.travelboast.ModelsRecyclerViewAdapter.Divider
import io.belledex.travelboast.ModelsRecyclerViewAdapter.ListItem
import io.belledex.travelboast.ModelsRecyclerViewAdapter.Model
import io.belledex.travelboast.ModelsRecyclerViewAdapter.Placeholder
import io.belledex.travelboast.ModelsRecyclerViewAdapter.Ribbon
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.PointSettingActivity.PointEntry
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.SubscriptionManager
import io.belledex.travelboast.R
import io.belledex.travelboast.point.AutoFitGridLayoutManager
import lc.RecentModelsStore
import units.UnitKind
import units.UnitSettings
import java.util.Locale

class PointSettingsPageFragment : Fragment() {

    /**
     * Assigned in onCreateView; the span lookup, filter callbacks and item building read these, so
     * using them before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentRecyclerPageBinding
    lateinit var preferencesStorage: PreferencesStorage
    lateinit var recentModelsStore: RecentModelsStore
    lateinit var recyclerView: RecyclerView
    lateinit var gridLayoutManager: AutoFitGridLayoutManager
    lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Shared by the grid pages; its items list is both what is rendered and what the span lookup
     * and updateSelection index into.
     */
    private val adapter = ModelsRecyclerViewAdapter()
    /**
     * Throws if the fragment has no arguments at all; a missing "index" key reads as 0, the
     * Bundle.getInt default.
     */
    private val selectedTab by lazy { arguments?.getInt("index")!! }
    private var contentAdapter: RecyclerView.Adapter<*>? = null
    /**
     * When true, updateSelection shows a placeholder instead of models; a fragment without
     * arguments counts as unlocked.
     */
    private val isLocked by lazy { arguments?.getBoolean("end_point") ?: false }

    val  selectionAdapter = DescriptionListAdapter().apply {
        description = ""
        emoji = ""
    }

    /**
     * A null filter is read as ALL throughout this fragment; only pages 0 and 1 hand this holder
     * to the adapter.
     */
    private val filterHolder = object : ModelsRecyclerViewAdapter.FilterHolder {
        override var filter: ModelsRecyclerViewAdapter.Filter? = null

        override fun onChanged() {
            // Saves the enum name, or null when the filter is ALL or unset, which removes the key,
            // so loadFilter later restores null.
            preferencesStorage.preferences.edit().putString("UNIT_FILTERS", filter.takeIf { it != ModelsRecyclerViewAdapter.Filter.ALL }?.name).apply()
            // Only model pages rebuild here, since buildItems applies the filter only for unit
            // kinds.
            if (selectedTab == PointEntry.MODELS_0.id || selectedTab == PointEntry.MODELS_1.id)
                updateSelection()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_recycler_page, container, false)
            ?: throw NullPointerException("rootView")
        val rootRecyclerView = rootView as RecyclerView
        // The inflated root is itself the RecyclerView, so it fills both binding fields.
        binding = FragmentRecyclerPageBinding(rootRecyclerView, rootRecyclerView)
        val context = requireContext()
        preferencesStorage = PreferencesStorage(context)
        recentModelsStore = RecentModelsStore(preferencesStorage)
        gridLayoutManager = AutoFitGridLayoutManager(context).apply {
            // Models take a single cell, every other item spans the whole row
            spanSizeLookup = object :GridLayoutManager.SpanSizeLookup() {
                // With spanCount 3, for example, a Model takes 1 column and three fit in a row,
                // while a Header, Divider or EndMarker takes all 3.
                override fun getSpanSize(position: Int) =
                    if (adapter.items[position] is Model) 1 else gridLayoutManager.spanCount
            }
        }
        linearLayoutManager = LinearLayoutManager(context)
        // Throws ClassCastException under any other activity; both adapters need it, and the focus
        // handling uses it to collapse the app bar.
        val activity = requireActivity() as PointSettingActivity
        adapter.activity = activity
        selectionAdapter.pointSettingActivity = activity
        recyclerView = binding.recyclerView
        when(selectedTab) {
            0, 1 -> {
                // Must come before updateSelection so the very first build already applies the
                // saved filter.
                loadFilter()
                recyclerView.layoutManager = gridLayoutManager
                adapter.premiumSectionRes = R.string.premium_transport_section
                updateSelection()
                adapter.filterHolder = filterHolder
                recyclerView.adapter = adapter
            }
            2 -> {
                recyclerView.layoutManager = gridLayoutManager
                adapter.premiumSectionRes = R.string.premium_effects_section
                updateSelection()
                recyclerView.adapter = adapter
            }
            else -> {
                recyclerView.layoutManager = linearLayoutManager
                selectionAdapter.descriptionStyler = { activity.onDescriptionChanged() }
                selectionAdapter.emojiStyler = { titleEditText ->
                    titleEditText.onFocusChangeListener?.also {
                        titleEditText.onFocusChangeListener = CollapseAppBarOnFocusListener(it, activity)
                        binding.recyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                    }
                    titleEditText.addOnFocusListener { activity.binding.appBarLayout?.setExpanded(false) }
                }
                recyclerView.adapter = selectionAdapter
            }
        }

        return binding.root
    }

    /**
     * Index values that match no other PointEntry id fall back to MODELS_0. Called from
     * onCreateView, from filterHolder on every change and from the pager's refreshPages.
     */
    fun updateSelection() {
        val entry = when (selectedTab) {
            PointEntry.MODELS_1.id -> PointEntry.MODELS_1
            PointEntry.EFFECTS.id -> PointEntry.EFFECTS
            PointEntry.DESCRIPTION.id -> PointEntry.DESCRIPTION
            else -> PointEntry.MODELS_0
        }
        // A locked page never looks up a model or sets titles: grid entries get a lone
        // Placeholder, and the description entry is left as it is.
        if (isLocked) {
            when (entry) {
                PointEntry.MODELS_0, PointEntry.MODELS_1, PointEntry.EFFECTS-> {
                    adapter.submitItems(listOf(Placeholder()))
                    return
                }
                else -> return
            }
        }

        when(entry) {
            PointEntry.MODELS_0, PointEntry.MODELS_1 -> refreshItems(UnitKind.unit)
            PointEntry.EFFECTS -> refreshItems(UnitKind.road)
            PointEntry.DESCRIPTION -> {}
        }
        val name = entry.modelName

        // Takes the first Model whose names contain the stored name; i counts every item, so with
        // a Header at 0 and a match at position 4, itemIndex is 4, and modelIndex is the name's
        // position within that model's variations.
        adapter.items.withIndex()
            .filter { it.value is Model }
            .firstOrNull { (it.value as Model).names.contains(name) }?.also { (i, item) ->
                item as Model
                entry.modelName = name
                entry.itemIndex = i
                entry.modelIndex = item.names.indexOf(name)
            }
            ?: run {
                // No model holds the name, for example because it was filtered out, so the entry
                // keeps its name but has no list position.
                entry.itemIndex = null
            }
        when(entry) {
            PointEntry.MODELS_0, PointEntry.MODELS_1, PointEntry.EFFECTS -> {
                adapter.setTitleRes(entry.titleRes)
                adapter.setDescriptionRes(entry.descriptionRes)
            }
            else -> {}
        }
    }

    /**
     * Only unit kinds honour the filter; every other kind gets the full list.
     */
    private fun refreshItems(type: UnitKind) = when(type) {
        UnitKind.unit -> adapter.submitItems(buildItems(type, true))
        else -> adapter.submitItems(buildItems(type, false))
    }

    /**
     * With a cached purchase, tiers 0 to 100 are built in one pass with enabled true. Otherwise
     * tier 0 is built with enabled false, then a Divider, then tiers 1 to 100 with enabled true.
     */
    private fun buildItems(type: UnitKind, filter: Boolean): List<ListItem> {
        val items = mutableListOf<ListItem>()
        if (type == UnitKind.unit)
            items.add(ModelsRecyclerViewAdapter.Header())
        val purchased = SubscriptionManager.hasCachedPurchases()
        if (purchased) {
            filterRecentModels(type, UnitSettings.listNamesInTierRange(type, 0, 100)).forEach {
                val item = buildModel(it, true)
                if (!filter || item.matchesFilter())
                    items.add(item)
            }
        } else {
            for (i in 0..1) {
                filterRecentModels(type, UnitSettings.listNamesInTierRange(type, i, if (i == 0) 0 else 100)).forEach {
                    val item = buildModel(it, i > 0)
                    if (!filter || item.matchesFilter())
                        items.add(item)
                }
                // Purchases are checked again, so the Divider goes in only if there is still no
                // cached purchase.
                if (i == 0 && !SubscriptionManager.hasCachedPurchases())
                    items.add(Divider())
            }
        }
        // If the second range adds nothing, say every model was filtered out, the Divider would
        // end the list, so it is dropped before the EndMarker; the guard covers an empty list.
        val last = items.lastIndex
        if (last >= 0 && items[last] is Divider)
            items.removeAt(last)
        items.add(ModelsRecyclerViewAdapter.EndMarker())
        // Hands the adapter a fresh read-only list, so later changes to the local list cannot
        // reach it.
        return items.toList()
    }

    /**
     * With RECENTS on a unit page, the names become the recent models found in this range, in
     * recents order: names [a,b,c] and recents [c,x,a] give [c,a].
     */
    private fun filterRecentModels(type: UnitKind, names: Array<String>) =
        if (type == UnitKind.unit && (filterHolder.filter ?: ModelsRecyclerViewAdapter.Filter.ALL) == ModelsRecyclerViewAdapter.Filter.RECENTS) {
            val set = names.toHashSet()
            recentModelsStore.preferencesStorage.getRecentModels().filter { it in set }.toTypedArray()
        }
        else {
            names
        }


    /**
     * RECENTS always passes, since filterRecentModels has already narrowed the names; otherwise a
     * model matches through a NEW badge under the NEW filter or a tag equal to the filter's id.
     */
    private fun Model.matchesFilter(): Boolean {
        val filter = filterHolder.filter ?: ModelsRecyclerViewAdapter.Filter.ALL
        return filter == ModelsRecyclerViewAdapter.Filter.ALL ||
            (filter == ModelsRecyclerViewAdapter.Filter.NEW && badge == Badge.NEW) ||
            filter == ModelsRecyclerViewAdapter.Filter.RECENTS ||
            filter.id in tags
    }

    /**
     * Resets first, so a missing or unknown stored name leaves the filter null, which reads as
     * ALL.
     */
    private fun loadFilter() {
        filterHolder.filter = null
        preferencesStorage.preferences.getString("UNIT_FILTERS", null)?.let {
            filterHolder.filter = try {
                ModelsRecyclerViewAdapter.Filter.valueOf(it)
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }

    companion object {

        /**
         * Throws NullPointerException for a name UnitSettings does not know. With base B and
         * variationCount 3, Locale.US formatting yields B_01, B_02 and B_03 on any device locale;
         * the third argument is 0, or -1 when variationCount is 0.
         */
        private fun buildModel(name: String, enabled: Boolean): Model {
            val def = UnitSettings.findByName(name)!!
            val base = UnitSettings.baseName(name)
            val variations = mutableListOf<String>()
            for (i in 1..def.variationCount)
                variations += base + String.format(Locale.US, "_%02d", i)
            return Model(
                variations.map { "unit_buttons/${UnitSettings.buttonPath(it)}.png" },
                variations,
                minOf(0, def.variationCount - 1),
                if (def.isNew) Badge.NEW else null,
                if (def.isNew) Ribbon.DEFAULT else null,
                enabled,
                def.group,
                def.tags?.toList() ?: listOf()
            )
        }

    }



}
