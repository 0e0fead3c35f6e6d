/*
 * Shows a full-screen dialog holding a small, non-scrolling grid of variations, placed over a
 * column and row of an underlying grid described by gridMetrics. Before it is shown, the caller
 * sets variations, selectedIndex, selectionListener and, optionally, gridMetrics. onStart
 * dismisses the dialog when there is nothing to show. Otherwise it picks the grid shape and popup
 * width, stores them in gridSize and firstColumn, and fills the adapter. Layout changes on the
 * popup or the backdrop call positionPopup, which uses those fields to translate the popup into
 * place inside the area free of system bars and cutouts.
 */
package io.belledex.travelboast

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ClickActionHandler
import databinding.FragmentChooseModelVariationDialogBinding
import sm.GridMetrics
import sm.GridSize
import kotlin.math.max
import kotlin.math.min

class ChooseModelVariationDialogFragment : DialogFragment() {

    /**
     * The style is set in init so it is in place before onCreateDialog builds the dialog.
     */
    init {
        setStyle(STYLE_NO_FRAME, R.style.Theme_TravelBoast_ColorDialog)
    }

    lateinit var binding: FragmentChooseModelVariationDialogBinding

    lateinit var adapter: MapAdapter

    /**
     * When null, the popup spans the full width and is centred vertically.
     */
    var gridMetrics: GridMetrics? = null

    var variations: List<MapAdapter.MapItem> = emptyList()

    var selectedIndex: Int? = 0

    var selectionListener: ((Any?, Any?) -> Any?)? = null

    /**
     * Written by onStart and read by positionPopup for row alignment.
     */
    var gridSize = GridSize(4, 1)

    /**
     * Leftmost underlying-grid column that the popup covers; it drives both the popup width and
     * its x position.
     */
    @Suppress("MemberVisibilityCanPrivate", "MemberVisibilityCanBePrivate")
    var firstColumn = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_choose_model_variation_dialog, container, false)
        val chooseColorText = view.findViewById<TextView>(R.id.chooseColorText)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.chooseColorText)
            )
        val root = view as FrameLayout
        val popup = view.findViewById<ConstraintLayout>(R.id.popup)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.popup)
            )
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.recyclerView)
            )
        // The root FrameLayout is passed twice, so binding.outside and binding.root are the same
        // view.
        binding = FragmentChooseModelVariationDialogBinding(root, chooseColorText, root, popup, recyclerView)

        root.setOnClickListener(ClickActionHandler(0, this))

        // Listening on both views repositions the popup whenever its own size or the available
        // area changes.
        binding.popup.addOnLayoutChangeListener(::onPopupBoundsChanged)
        binding.outside.addOnLayoutChangeListener(::onPopupBoundsChanged)

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // dismissAllowingStateLoss avoids an exception if the state has already been saved.
        if (variations.isEmpty()) {
            dismissAllowingStateLoss()
            return
        }

        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val gridMetrics = gridMetrics

        if (gridMetrics != null) {
            val numColumns = gridMetrics.columnCount

            // Try fewer columns, down to min(count, 3, numColumns), and keep
            // the layout that leaves the fewest empty cells.
            val count = variations.size
            require(count > 0) { "no variations" }
            require(numColumns > 0) { "no grid columns" }
            // For example, with 5 variations and 4 columns: minColumns is 3, and 4 columns need 2
            // rows with 3 empty cells, while 3 columns need 2 rows with 1 empty cell, so 3x2 wins.
            // Because the comparison is strict, a tie keeps the wider layout.
            val minColumns = min(count, min(3, numColumns))
            val initialRows = (count + numColumns - 1) / numColumns
            var bestSize = GridSize(numColumns, initialRows)
            var bestEmptyCells = initialRows * numColumns - count
            for (columns in numColumns - 1 downTo minColumns) {
                val rows = (count + columns - 1) / columns
                val emptyCells = columns * rows - count
                if (emptyCells < bestEmptyCells) {
                    bestSize = GridSize(columns, rows)
                    bestEmptyCells = emptyCells
                }
            }
            gridSize = bestSize

            // Centres the popup on gridMetrics.column, then clamps it into 0..columnCount-columns.
            // With 4 columns and a 3-wide popup, column 0 gives -1, which becomes 0, and column 3
            // gives 2, which becomes 1.
            firstColumn = gridMetrics.column - (gridSize.columns - 1) / 2
            firstColumn = firstColumn.coerceIn(0, max(0, gridMetrics.columnCount - gridSize.columns))

            val lastColumn = firstColumn + gridSize.columns

            // Both edges come from integer fractions of the width, and the popup width is their
            // difference. With left 0, width 1000, 4 columns, firstColumn 1 and lastColumn 4, the
            // edges are 250 and 1000, giving a width of 750.
            val popupX1 = gridMetrics.left +
                    (firstColumn * gridMetrics.width / numColumns)
            val popupX2 = gridMetrics.left +
                    (lastColumn * gridMetrics.width / numColumns)

            val popupWidth = popupX2 - popupX1

            val lp = binding.popup.layoutParams

            lp.width = popupWidth
            binding.popup.layoutParams = lp
        } else {
            // No grid metrics were passed, assume entire width...
            gridSize = GridSize(4, 1)

            val lp = binding.popup.layoutParams
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            binding.popup.layoutParams = lp
        }

        // A new adapter is built on each onStart, so returning to the dialog resets the selection
        // to selectedIndex.
        adapter = MapAdapter()
        adapter.context = requireContext()
        adapter.setItems(variations)
        adapter.selectItem(selectedIndex)
        adapter.variationListener = selectionListener

        // The span count equals the chosen column count, and with vertical scrolling off the
        // recycler shows every row at once.
        binding.recyclerView.layoutManager = NonScrollableGridLayoutManager(gridSize.columns)
        binding.recyclerView.adapter = adapter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).also { dialog ->
            dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

    // GridLayoutManager does not use its context argument.
    class NonScrollableGridLayoutManager(spanCount: Int) : GridLayoutManager(null, spanCount) {
        override fun canScrollVertically(): Boolean = false
    }

    fun positionPopup() {
        val popup = binding.popup
        val outside = binding.outside

        // Both views need a layout before the popup can be placed.
        if (popup.height == 0 || outside.height == 0) {
            return
        }

        // Targets are computed in screen coordinates, and subtracting the backdrop's screen
        // position turns them into translation offsets.
        val outsidePos = IntArray(2)
        outside.getLocationOnScreen(outsidePos)
        val outsideTop = outsidePos[1]
        val outsideBottom = outsideTop + outside.height

        // Keep the popup clear of the system bars and the display cutout.
        val decorView = activity?.window?.decorView
        val insets = decorView?.let { ViewCompat.getRootWindowInsets(it) }?.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
        )
        // The safe range is the backdrop's vertical span intersected with the decor view minus the
        // system-bar and cutout insets. Without insets, the backdrop bounds alone are used.
        val safeArea = if (decorView != null && insets != null) {
            val safeAreaPos = IntArray(2)
            decorView.getLocationOnScreen(safeAreaPos)
            Pair(
                max(outsideTop, safeAreaPos[1] + insets.top),
                min(outsideBottom, safeAreaPos[1] + decorView.height - insets.bottom)
            )
        } else {
            Pair(outsideTop, outsideBottom)
        }
        var idealY = safeArea.first
        val safeAreaBottom = safeArea.second

        val gridMetrics = gridMetrics
        val idealX: Int
        if (gridMetrics != null) {
            // Same column-to-pixel formula as popupX1 in onStart, so the popup's left edge meets
            // its sized width.
            idealX = gridMetrics.width * firstColumn / gridMetrics.columnCount + gridMetrics.left

            // Line the middle popup row up with the selected row, leaving
            // room for the title text above the grid.
            var rowAlignedY = gridMetrics.rowTop -
                    (gridSize.rows - 1) / 2 * gridMetrics.rowHeight -
                    binding.chooseColorText.height
            rowAlignedY = min(rowAlignedY, safeAreaBottom - popup.height)
            if (rowAlignedY >= idealY) {
                idealY = rowAlignedY
            }
        } else {
            idealX = outsidePos[0]
            // Without grid metrics, the popup is centred vertically in the safe range at the
            // backdrop's left edge.
            idealY = (idealY + safeAreaBottom - popup.height) / 2
        }

        popup.translationX = (idealX - outsidePos[0]).toFloat()
        popup.translationY = (idealY - outsidePos[1]).toFloat()
    }

    /**
     * When popup or root view layout size changes, we need to fit popup
     * in available space and move it to the proper position.
     */
    private fun onPopupBoundsChanged(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // The bounds arguments are ignored; the position is recomputed from the current view
        // sizes.
        positionPopup()
    }
}
