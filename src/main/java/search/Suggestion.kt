package search

import geocoding.SearchAddress

/**
 * A found place as the suggestions list shows it: the provider's [address] under its name, with its
 * details below; a country (its details are empty) shows its flag before its name.
 */
class Suggestion(val address: SearchAddress) {
    val title: String get() = address.name
    val subtitle: String get() = address.details
    /** True for a country, false for a city. */
    val kind: Boolean get() = address.isCountry
    val countryCode: String get() = address.countryCode
    val flagFirst: Boolean get() = address.isCountry
}
