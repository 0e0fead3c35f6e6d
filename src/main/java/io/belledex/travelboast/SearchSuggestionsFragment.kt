/*
 * Lists place suggestions in a RecyclerView, as a list or a grid depending on the column count,
 * and turns a picked point into a route marker on the owning MapActivity. setSuggestions replaces
 * the adapter's items wholesale. The inner PointPickListener handles a resolved pick: it closes
 * the search and places the point as the route's start or end according to searchMode. It then
 * advances the conversation if it is at an input step. The host must set mapActivity and
 * searchMode before any pick or any access to the resolver.
 */
package io.belledex.travelboast

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.SuggestionsAdapter
import com.mapbox.geojson.Point
import search.PlaceSearch
import search.PointSelection
import search.Suggestion
import suggestions.SuggestionItems

/**
 * A fragment representing a list of Items.
 */
class SearchSuggestionsFragment : Fragment() {
    /**
     * Defaults to one column. It is read from ARG_COLUMN_COUNT, and a missing key yields 0, which
     * still selects a linear list.
     */
    private var columnCount = 1
    var mapActivity: MapActivity? = null
    val pointPickListener: SearchSuggestionsFragment.PointPickListener =
        PointPickListener()
    lateinit var searchMode: MapActivity.TargetType
    lateinit var suggestionsAdapter: SuggestionsAdapter
    private var showReportMissing = false
    var pointSelectionListener: PlaceSearch.PointSelectionListener? = null
    /** Resolves a picked suggestion to its place: the activity's search. */
    val suggestionsResolver: PlaceSearch get() = mapActivity!!.searchController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            columnCount = it.getInt(ARG_COLUMN_COUNT)
            showReportMissing = it.getBoolean(ARG_SHOW_REPORT_MISSING, showReportMissing)
        }
        // The adapter exists from onCreate on and starts empty, so setSuggestions can run before
        // the view is inflated.
        suggestionsAdapter = SuggestionsAdapter(
            SuggestionItems.EMPTY, showReportMissing,
            this
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_search_suggestions_list, container, false)

        // Set the adapter
        if (view is RecyclerView) {
            with(view) {
                layoutManager = when {
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }
                adapter = suggestionsAdapter
                addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            }
        }
        return view
    }

    override fun setMenuVisibility(visible: Boolean) {

        // When visible, the window stops resizing for the keyboard. When hidden, after 50 ms on
        // the main looper, the keyboard is set to always hidden, provided the fragment still has
        // an activity at that point.
        if (visible) {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        } else { // hide the keyboard after a short delay
            Handler(Looper.getMainLooper()).postDelayed(
                { activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN) },
                50
            )
        }

    }


    inner class PointPickListener : PlaceSearch.PointPickCallback {

        override fun onPointSelected(selection: PointSelection) {
            val pos = selection.location
            val activity = this@SearchSuggestionsFragment.mapActivity
                ?: return

            // Point.fromLngLat takes the longitude first, the reverse of the latitude, longitude
            // order used by the selection.
            val point = Point.fromLngLat(pos.longitude, pos.latitude)

            // the picked point is the route's start when searching for FROM
            val fromMarker = searchMode == MapActivity.TargetType.FROM

            // A selection without a country passes an empty country code.
            val countryCode = if (selection.hasCountry) {
                selection.countryCode
            } else {
                ""
            }
            if (activity.isSearchOpen()) {
                activity.closeSearch()
            }

            activity.mapFragment().routeEditorOverlayView
                .applyPoint(point, fromMarker, countryCode)

            val conversationState = activity.conversationState
            // Only the two input steps advance. A pick in any other conversation state leaves that
            // state as it is.
            if (conversationState == ConversationState.INPUT_START ||
                conversationState == ConversationState.INPUT_END
            ) {
                activity.conversationState = conversationState.next()
            }
        }
    }

    /** A picked suggestion is still being resolved; other picks wait. */
    fun isBusy(): Boolean = suggestionsResolver.resolving

    fun setSuggestions(l: List<Suggestion>) {
        // Wraps each Suggestion with its title, subtitle and kind, plus the Suggestion itself. The
        // whole item list is then replaced and redrawn through notifyDataSetChanged.
        val adapter: SuggestionsAdapter = suggestionsAdapter
        val items = l.map { e ->
            SuggestionItems.SuggestionItem(
                e.title,
                e.subtitle,
                e.kind,
                e
            )
        }
        adapter.items = items
        adapter.notifyDataSetChanged()
    }


    companion object {
        const val ARG_COLUMN_COUNT = "column-count"
        const val ARG_SHOW_REPORT_MISSING = "show-report-missing"
    }
}
