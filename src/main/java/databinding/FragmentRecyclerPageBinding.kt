package databinding

import androidx.recyclerview.widget.RecyclerView

/**
 * The views of fragment_recycler_page: the page is its recycler view.
 */
class FragmentRecyclerPageBinding(
    @JvmField val root: RecyclerView,
    @JvmField val recyclerView: RecyclerView,
)
