package suggestions

import search.Suggestion

/**
 * The rows of the search suggestions list.
 */
object SuggestionItems {
    val EMPTY: List<SuggestionItem> = emptyList()

    /** One row: what it shows and the [place] that picking it resolves. */
    class SuggestionItem(
        val title: String,
        val subtitle: String,
        val kind: Boolean,
        val place: Suggestion,
    )
}
