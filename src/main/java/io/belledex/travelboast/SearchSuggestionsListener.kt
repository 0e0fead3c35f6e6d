package io.belledex.travelboast

/**
 * Options a GeocodingService is given for its search suggestions.
 */
interface SearchSuggestionsListener
