/*
 * A SearchAddress built from a raw suggestion, with null coordinates and its last two fields
 * computed from that suggestion.
 */
package geocoding

class SuggestionAddress(
    id: String,
    name: String,
    details: String,
    val suggestion: kj.f_2
) : SearchAddress(id, name, details, null, suggestion.isCountrySuggestion(), suggestion.describeSuggestion())
