package app.databinding

import android.widget.FrameLayout

/**
 * The views of fragment_search_suggestions_report, the footer row of the search suggestions.
 */
class ReportBinding(@JvmField val root: FrameLayout)
