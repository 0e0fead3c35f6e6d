/*
 * Lists the map styles the editor may use in a four-column grid, with a default entry first, and
 * stores the picked style's key in preferences under EDITOR_MAP_STYLE. onCreate must run before
 * onCreateView, which reads preferencesStorage both for preselection and in the click handler. The
 * span lookup reads the adapter's items, so the adapter must be assigned before layout. The
 * binding is held only between onCreateView and onDestroyView.
 */
package app.faq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.DistanceComparator
import app.map.MapStyle
import databinding.FragmentRecyclerPageBinding
import io.belledex.travelboast.EditorMapAdapter
import io.belledex.travelboast.EditorMapAdapter.EditorMapItem
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.R
import io.belledex.travelboast.SubscribeDialogFragment
import io.belledex.travelboast.SubscriptionManager

class EditorMapFragment : Fragment() {
    var binding: FragmentRecyclerPageBinding? = null
    lateinit var adapter: EditorMapAdapter
    lateinit var preferencesStorage: PreferencesStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferencesStorage = PreferencesStorage(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_editor_map, container, false)
            ?: throw NullPointerException("rootView")
        val recyclerView = view as RecyclerView
        binding = FragmentRecyclerPageBinding(recyclerView, recyclerView)

        adapter = EditorMapAdapter().apply {
            context = requireContext()
            val items = mutableListOf<Any>(
                EditorMapItem("map_cells_android/map_cell_default.png", getString(R.string.editor_map_default), "", false),
            )
            // Only styles flagged for the editor are kept, duplicates dropped and the rest ordered
            // by DistanceComparator; each becomes an item from its icon name plus ".png", its
            // name, key and premium flag.
            items.addAll(MapStyle.registry.values.filter { it.editor }.distinct().sortedWith(DistanceComparator<MapStyle>())
                .map { EditorMapItem(it.icon + ".png", it.name, it.key, it.premium) })

            setItems(items)
            val currentStyle = preferencesStorage.preferences.getString("EDITOR_MAP_STYLE", "") ?: ""
            // Preselect the stored map style.
            for ((index, item) in items.withIndex()) {
                // The list is typed Any, so each entry is type-checked before its key is read; the
                // break keeps the first match if keys repeat.
                if (item is EditorMapItem && item.styleKey == currentStyle) {
                    selectIndex(index)
                    break
                }
            }
            // The picked style is the editor map's from the map's next resume; a premium one is
            // for subscribers, others get the subscribe dialog (as the video's map picker does).
            onItemClick = { item, position ->
                if (item.premium && !SubscriptionManager.hasCachedPurchases()) {
                    // Neither the selection nor the stored key changes when the dialog is shown
                    // instead.
                    SubscribeDialogFragment().show(requireActivity().supportFragmentManager, "Subscribe tag")
                } else {
                    selectIndex(position)
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background.
                    preferencesStorage.preferences.edit().putString("EDITOR_MAP_STYLE", item.styleKey).apply()
                }
            }
        }

        (binding!!.recyclerView).layoutManager = GridLayoutManager(requireActivity(), 4).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Style items take one of the four columns, any other item type spans the
                    // whole row; e.g. nine style items fill two full rows and one cell of a third.
                    return if (adapter.items[position] is EditorMapItem) 1 else 4
                }
            }
        }
        (binding!!.recyclerView).adapter = adapter

        // The root is the inflated RecyclerView itself.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view; a later binding!! here would throw.
        binding = null
    }
}
