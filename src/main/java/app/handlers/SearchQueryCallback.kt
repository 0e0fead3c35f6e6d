/*
 * Reacts to search text. A non-empty query logs an analytics event with an empty parameter bundle
 * and starts a search. Empty text clears the suggestions and tells the activity the search was
 * cleared.
 */
package app.handlers

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import io.belledex.travelboast.MapActivity

class SearchQueryCallback(val activity: MapActivity) : Function1<String, Unit> {
    override fun invoke(query: String) {
        if (query.length > 0) {
            val firebaseAnalytics = activity.analytics.client as FirebaseAnalytics
            val params = Bundle()
            firebaseAnalytics.logEvent("geocoding_search_request", params)
            activity.searchController().search(query)
        } else {
            activity.searchSuggestionsFragment.setSuggestions(emptyList())
            activity.onSearchCleared()
        }
    }
}
