package geocoding;

import io.belledex.travelboast.SearchSuggestionsListener;

import java.util.List;

/**
 * Geocoding service that searches for places.
 */
public interface GeocodingService {
    /** Sets the search query. */
    void setQuery(String query);

    /** Sets the search options. */
    void setOptions(SearchSuggestionsListener options);

    ItemListener getListener();

    /** Callback to listen to search results. */
    public interface Callback {
        /**
         * The wildcard accepts a list of any SearchAddress subtype.
         */
        void onLoaded(List<? extends SearchAddress> results);

        void onError(Exception e);
    }

    /** Listens to search suggestions. */
    public interface ItemListener {
        /**
         * Called with a suggestion.
         *
         * @param suggestion the suggestion.
         */
        void onItem(SearchAddress suggestion);
    }

    /** Listens to coordinate suggestions. */
    public interface ResultListener {

        /**
         * Receives a place that carries coordinates, unlike a plain search result.
         */
        void onResult(CoordinateAddress place);
    }
}
