package app.faq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.handlers.InputKeyComparator
import app.level.MapStyle
import com.google.android.gms.common.internal.t_2
import io.belledex.travelboast.EditorMapAdapter
import io.belledex.travelboast.EditorMapAdapter.EditorMapItem
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.R

class EditorMapFragment : Fragment() {
    var binding: t_2? = null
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
        binding = t_2(3, recyclerView, recyclerView)

        adapter = EditorMapAdapter().apply {
            context = requireContext()
            val items = mutableListOf<Any>(
                EditorMapItem(24, "map_cells_android/map_cell_default.png", getString(R.string.editor_map_default), ""),
            )
            items.addAll(MapStyle.registry.values.filter { it.editor }.distinct().sortedWith(InputKeyComparator())
                .map { EditorMapItem(24, it.icon + ".png", it.label, it.name) })

            setItems(items)
            val currentStyle = preferencesStorage.preferences.getString("EDITOR_MAP_STYLE", "") ?: ""
            // Preselect the stored map style.
            for ((index, item) in items.withIndex()) {
                if (item is EditorMapItem && item.styleKey == currentStyle) {
                    selectIndex(index)
                    scrollTo(0)
                    break
                }
            }
            onItemClick = ActionCallback(this@EditorMapFragment, 0)
        }

        (binding!!.c as RecyclerView).layoutManager = GridLayoutManager(requireActivity(), 4).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (adapter.items[position] is EditorMapItem) 1 else 4
                }
            }
        }
        (binding!!.c as RecyclerView).adapter = adapter

        return binding!!.b as RecyclerView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
